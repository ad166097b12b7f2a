// Stand-in (shell)
package net.vallara.ads.expressad;

public class AcbExpressAdView {
}
