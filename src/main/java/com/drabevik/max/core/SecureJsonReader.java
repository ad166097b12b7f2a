/*
 * Parses a JSON document from a stream into plain Java values: objects become insertion-ordered
 * Maps, arrays become Lists, and numbers become Integer or Double. readDocument checks the first
 * bytes against magicHeader. On a match, the rest of the stream is AES-decrypted and then
 * zlib-inflated before parsing. Otherwise the checked bytes are put back in front of the stream
 * and it is read as plain UTF-8 JSON. Read and parse errors give null, or an empty map through
 * readMap.
 */
package com.drabevik.max.core;

import android.util.JsonReader;
import android.util.JsonToken;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.SequenceInputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.SecretKeySpec;

public final class SecureJsonReader {
    /**
     * Marker compared with the first bytes of a stream to choose the decrypt-and-inflate path.
     */
    public static byte[] magicHeader = new byte[]{0x41, 0x43, 0x42, 0x4A, 0x41, 0x01, 0x00};

    public static boolean equalBytes(byte[] b1, byte[] b2) {
        if (b1.length != b2.length) return false;
        for (int i = 0; i < b2.length; i++) {
            if (b1[i] != b2[i]) {
                return false;
            }
        }
        return true;
    }

    public static InputStream inflateStream(final InputStream inputStream) {
        if (inputStream == null) return null;
        // An Inflater with default settings expects the zlib header and checksum around the
        // deflate data.
        return new InflaterInputStream(inputStream, new Inflater());
    }

    public static InputStream decryptStream(final InputStream input) {
        if (input == null) return null;

        // the key is stored with its four 4-char blocks shuffled
        String k = "KEY_PLACEHOLDER_";
        // The 16-character string is cut into four blocks of four and rejoined in the order 2, 1,
        // 4, 3 to form the key bytes.
        String keyString = new StringBuilder().append(k.subSequence(4, 8)).append(k.subSequence(0, 4)).append(k.subSequence(12, 16)).append(k.subSequence(8, 12)).toString();

        try {
            // ECB mode needs no IV; any setup failure is printed and gives null.
            Cipher c = Cipher.getInstance("AES/ECB/PKCS7Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyString.getBytes("UTF-8"), "AES"));
            return new CipherInputStream(input, c);
        } catch (Exception exception){
            exception.printStackTrace();
        }
        return null;
    }

    public static Object readValue(JsonReader json) throws JsonFormatException, IOException {
        JsonToken token = json.peek();
        switch (token) {
            case BEGIN_ARRAY:
                return readArray(json);
            case BEGIN_OBJECT:
                return readObject(json);
            case STRING:
                return json.nextString();
            case NUMBER:
                // Numbers are read as text and narrowed: "42" becomes Integer 42, "3000000000"
                // overflows int and becomes Double 3.0E9, and "1.5" becomes a Double; text that
                // neither parser accepts gives null.
                String number = json.nextString();
                try {
                    return Integer.parseInt(number);
                } catch (NumberFormatException e) {
                }
                try {
                    return Double.parseDouble(number);
                } catch (NumberFormatException e) {
                }
                return null;
            case BOOLEAN:
                return json.nextBoolean();
            case NULL:
                json.nextNull();
                return null;
        }
        // Reached for tokens that cannot start a value, such as END_ARRAY, NAME or END_DOCUMENT.
        throw new JsonFormatException("Invalid jsonToke : " + token);
    }

    public static List readArray(JsonReader json) throws JsonFormatException, IOException {
        List<Object> list = new ArrayList<>();
        json.beginArray();

        while (json.hasNext()) {
            Object value = readValue(json);
            // JSON nulls and unparseable numbers are dropped, so [1, null, 2] yields a two-element
            // list.
            if (value != null) {
                list.add(value);
            }
        }
        json.endArray();
        return list;
    }

    public static Map readObject(JsonReader json) throws JsonFormatException, IOException {
        // Keeps the document's key order; a repeated name keeps its last value, and null-valued
        // keys are left out.
        Map<String, Object> result = new LinkedHashMap<>();

        json.beginObject();
        while (json.hasNext()) {
            String name = json.nextName();
            Object value = readValue(json);
            if (value != null) {
                result.put(name, value);
            }
        }
        json.endObject();
        return result;
    }

    public static Map<String, Object> readMap(InputStream inputSteam) {
        Object result = readDocument(inputSteam);
        // A top level that is not an object, such as an array, or a failed read becomes an empty
        // map, so callers never get null.
        if (result != null && (result instanceof Map)) {
            return (Map<String, Object>) result;
        }
        return new LinkedHashMap<String, Object>();
    }

    public static Object readDocument(InputStream inputSteam) {
        byte[] data = new byte[magicHeader.length];
        try {
            // Consumes the first magicHeader.length bytes to test them for the marker.
            inputSteam.read(data);
        } catch (IOException e) {
            return null;
        }

        // content starting with the magic header is encrypted and deflated, anything else is plain JSON
        InputStream inputStream = null;
        if (equalBytes(data, magicHeader)) {
            inputStream = decryptStream(inputSteam);
            inputStream = inflateStream(inputStream);
        } else {
            // Puts the checked bytes back in front of the rest, so plain JSON is parsed from its
            // first byte.
            SequenceInputStream inBuf = new SequenceInputStream(new ByteArrayInputStream(data), inputSteam);
            inputStream = inBuf;
        }

        JsonReader json = null;
        try {
            json = new JsonReader(new InputStreamReader(inputStream, "UTF-8"));
            return readValue(json);

        } catch (UnsupportedEncodingException e) {
            return null;
        } catch (IOException e) {
            return null;
        } catch (JsonFormatException e) {
            return null;
        } finally {
            // Closing the JsonReader also closes the reader chain and the stream it wraps.
            if (json != null) {
                try {
                    json.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static class JsonFormatException extends Exception {
        public JsonFormatException(String message) {
            super(message);
        }
    }
}
