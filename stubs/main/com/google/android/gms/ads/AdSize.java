// Stand-in for the ad SDK's banner size (width -1 is full width, height in dp).
package com.google.android.gms.ads;

public class AdSize {

    public AdSize(int width, int height) {
    }
}
