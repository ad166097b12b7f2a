/*
 * Resolves a host name to every address InetAddress.getAllByName returns, through the SYSTEM
 * instance. A null host name, or a NullPointerException from that call (kept as the cause),
 * becomes UnknownHostException, which is then rethrown undeclared.
 */
package com.drabevik.max.core;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

public interface DnsResolver {
    List<InetAddress> lookup(String hostname);

    DnsResolver SYSTEM = new DnsResolver() {
        @Override public List<InetAddress> lookup(String hostname) {
            try {
                if (hostname == null) throw new UnknownHostException("hostname == null");
                try {
                    return Arrays.asList(InetAddress.getAllByName(hostname));
                } catch (NullPointerException e) {
                    UnknownHostException unknownHostException =
                            new UnknownHostException("Broken system behaviour for dns lookup of " + hostname);
                    unknownHostException.initCause(e);
                    throw unknownHostException;
                }
            } catch (Throwable thrown) {
                // Every throwable leaves unchanged through sneakyThrow; the throw keyword only
                // satisfies the compiler, since sneakyThrow never returns.
                throw sneakyThrow(thrown);
            }
        }

        // rethrows a checked exception without declaring it
        @SuppressWarnings("unchecked")
        private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    };
}
