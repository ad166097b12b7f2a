/*
 * Immutable holder pairing a Drawable icon, a title and an optional ToolScanner, with getters, a
 * readable toString, and equality and hashing over all three fields, any of which may be null.
 */
package com.drabevik.max.core;

import android.graphics.drawable.Drawable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PrimaryToolData {
    public final Drawable icon;

    public final String title;

    public final ToolScanner scanner;

    public PrimaryToolData(Drawable icon, String title, ToolScanner scanner) {
        this.icon = icon;
        this.title = title;
        this.scanner = scanner;
    }

    /**
     * Bit 4 of mask marks the scanner argument as omitted, which makes it null. For example, mask = 4
     * yields a null scanner whatever is passed, and mask = 0 keeps the given scanner. Other bits of mask
     * have no effect.
     */
    public /* synthetic */ PrimaryToolData(Drawable icon, String title, ToolScanner scanner, int mask, DefaultConstructorMarker marker) {
        this(icon, title, (mask & 4) != 0 ? null : scanner);
    }

    public final Drawable getIcon() {
        return this.icon;
    }

    public final String getTitle() {
        return this.title;
    }

    public final ToolScanner getScanner() {
        return this.scanner;
    }

    public String toString() {
        return "PrimaryToolData(icon=" + this.icon + ", title=" + this.title + ", scanner=" + this.scanner + ")";
    }

    /**
     * Combines the field hashes as (h(icon) * 31 + h(title)) * 31 + h(scanner), using 0 for a null
     * field. For example, a null icon and scanner with a title hash of 5 gives 5 * 31 = 155.
     * Objects equal under equals get equal hashes because both use the same three fields.
     */
    public int hashCode() {
        Drawable drawable = this.icon;
        int hashCode = (drawable != null ? drawable.hashCode() : 0) * 31;
        String title = this.title;
        int hashCode2 = (hashCode + (title != null ? title.hashCode() : 0)) * 31;
        ToolScanner toolScanner = this.scanner;
        return hashCode2 + (toolScanner != null ? toolScanner.hashCode() : 0);
    }

    /**
     * The same reference is equal at once. Otherwise the other object must be a PrimaryToolData
     * whose icon, title and scanner each match by null-safe equality, so two instances whose
     * fields are all null are equal.
     */
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof PrimaryToolData) {
                PrimaryToolData primaryToolData = (PrimaryToolData) obj;
                if (Intrinsics.areEqual(this.icon, primaryToolData.icon) && Intrinsics.areEqual(this.title, primaryToolData.title) && Intrinsics.areEqual(this.scanner, primaryToolData.scanner)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }
}
