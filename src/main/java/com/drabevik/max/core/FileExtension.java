/*
 * File suffixes with their leading dot. For example, Zip gives ".zip" from toString and
 * ".temp.zip" from getTempExtension.
 */
package com.drabevik.max.core;

public enum  FileExtension {

    Json(".json"),Zip(".zip");

    public final String extension;

    FileExtension(String extension) {
        this.extension = extension;
    }

    public String getTempExtension() {
        return ".temp" + extension;
    }

    @Override
    public String toString() {
        return extension;
    }

}
