/* Stand-in for the ads SDK: the real one would call ad servers; this one shows no ad and sends nothing. */
package com.google.android.gms.ads;

public class AdView {
}
