/*
 * Holds a file path paired with an int that says where it lives, and renders both as a map-style
 * string.
 */
package net.vallara.autopilot;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.LinkedHashMap;
import java.util.Map;

public class AutopilotResource {

    protected String filePath;

    protected int filePathType;

    /**
     * Stores both values unchecked; the annotation has source retention, so any int is accepted at
     * run time.
     */
    public AutopilotResource(String filePath, @FilePathType int filePathType) {
        this.filePath = filePath;
        this.filePathType = filePathType;
    }

    public int getFilePathType() {
        return filePathType;
    }

    public String getFilePath() {
        return filePath;
    }

    @Override
    public String toString() {
        // The linked map keeps insertion order, giving output like {filePath=a.png,
        // filePathType=Assets} for type 0.
        Map<String, String> attrsMap = new LinkedHashMap<>();
        attrsMap.put("filePath", filePath);
        // 1 means the file system, anything else the assets
        attrsMap.put("filePathType", filePathType == 1 ? "FileSystem" : "Assets");
        return attrsMap.toString();
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface FilePathType {
    }
}
