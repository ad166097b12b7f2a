/*
 * Three mutable static values, a name, a port and an extra string, with no logic of their own.
 */
package com.drabevik.max.core;

public class AdConfig3
{
    public static String name = "AdCaffe";

    public static int port = 5000;

    public static String extra = "";
}
