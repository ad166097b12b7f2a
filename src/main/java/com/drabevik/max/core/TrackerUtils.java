/*
 * Builds ad tracking data from an Ad and AdCaffeManager's static ids. buildSignature and
 * buildImpressionTrackers each hash a concatenated string with MD5 and turn the digest into
 * uppercase hex with toHex. Impression trackers fill URL placeholders, and the last impression id
 * made for each ad id is kept in a shared table.
 */
package com.drabevik.max.core;

import android.content.Context;

import com.ad.adcaffe.Model.Ad;
import com.ad.adcaffe.network.AdCaffeManager;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Hashtable;

public class TrackerUtils {

    /**
     * Maps each ad id to the impression id computed for it most recently. Later impressions of the
     * same ad overwrite earlier entries.
     */
    public static Hashtable<String, String> impressionIds = new Hashtable<String, String>();

    public static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    public static String buildSignature( String store, String adid, String ts ) {
        // The order matters for the hash: publisherID, adid, ts, store, then mAdid.
        String scrStr = AdCaffeManager.publisherID + adid + ts + store + AdCaffeManager.mAdid;
        byte[] bytes = new byte[0];
        try {
            bytes = scrStr.getBytes( "UTF-8" );
        } catch ( UnsupportedEncodingException e ) {
            e.printStackTrace();
        }


        MessageDigest sha = null;
        try {
            sha = MessageDigest.getInstance( "MD5" );
        } catch ( NoSuchAlgorithmException e ) {
            e.printStackTrace();
        }
        String signature = "";
        byte[] tracerSig = sha.digest( bytes );
        if ( tracerSig != null ) {
            signature = toHex( tracerSig );
        }
        return signature;
    }

    /**
     * Each byte becomes two uppercase hex characters, high half first, so the output is twice the
     * input length. For example, byte -1 masks to 0xFF and gives "FF", and byte 10 gives "0A".
     */
    public static String toHex( byte[] bytes ) {
        char[] chars = new char[bytes.length * 2];
        for ( int i = 0; i < bytes.length; i++ ) {
            int bin = bytes[i] & 0xFF;
            chars[i * 2] = HEX_DIGITS[bin >>> 4];
            chars[1 + i * 2] = HEX_DIGITS[bin & 0x0F];
        }
        return new String( chars );
    }

    public static ArrayList<String> getClickTrackers( Ad ad ) {
        ArrayList<String> ctTrackers = ad.clicktracers;
        // Returns a new list, so changes the caller makes do not reach ad.clicktracers.
        return new ArrayList<>( ctTrackers );
    }

    public static ArrayList<String> buildImpressionTrackers( Ad ad, Context context, String placementID ) {
        ArrayList<String> trackers = new ArrayList<>();
        // An ad with no impression trackers gives an empty list and stores no impression id.
        for ( String temp : ad.imptracers ) {
            String token = AdCaffeManager.mGaid;
            // Each tracker gets its own timestamp, so trackers of one ad can end up with different
            // impression ids.
            String impTime = "" + System.currentTimeMillis();
            String impuniqueid = token + ad.adid + "1" + impTime; //imp device uniqueue id, a signature like

            byte[] btr = new byte[0];
            try {
                btr = impuniqueid.getBytes( "UTF-8" );
            } catch ( UnsupportedEncodingException e ) {
                e.printStackTrace();
            }

            MessageDigest sha = null;
            try {
                sha = MessageDigest.getInstance( "MD5" );
            } catch ( NoSuchAlgorithmException e ) {
                e.printStackTrace();
            }
            byte[] uniqueid = sha.digest( btr );
            String unid = "";
            if ( uniqueid != null ) {
                unid = toHex( uniqueid );
            }

            // The {impid}, {imptime} and {placementid} placeholders are replaced wherever they
            // occur.
            String tracker = temp.replace( "{impid}", unid ).replace( "{imptime}", impTime ).replace( "{placementid}", placementID );
            // Inside the loop, so the id from the last tracker is the one that stays.
            impressionIds.put( ad.adid, unid );
            trackers.add( tracker );
        }
        return trackers;
    }
}
