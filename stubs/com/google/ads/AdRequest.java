// Stand-in for the old AdMob ad request (see AdView): it carries nothing.
package com.google.ads;

public class AdRequest {
}
