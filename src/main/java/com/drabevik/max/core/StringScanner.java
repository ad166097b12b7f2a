/*
 * Cursor over a string whose position starts at 0. advance and skipWhitespace only move it
 * forward, and peekChar returns the character at the cursor, or null at the end.
 */
package com.drabevik.max.core;

import androidx.annotation.Nullable;

public class StringScanner {
    public String text;
    public int position;

    public StringScanner(String text) {
        this.text = text;
    }

    public void skipWhitespace() {
        while (this.position < this.text.length() && Character.isWhitespace(this.text.charAt(this.position))) {
            this.position++;
        }
    }

    public boolean hasMore() {
        return this.position < this.text.length();
    }

    public void advance() {
        // No bounds check: stepping past the end just makes hasMore false and peekChar null.
        this.position++;
    }

    @Nullable
    public Character peekChar() {
        if (hasMore()) {
            return this.text.charAt(this.position);
        }
        return null;
    }

    public String describePosition() {
        return this.text + ", at index " + this.position;
    }
}
