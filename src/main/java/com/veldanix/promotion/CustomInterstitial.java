package com.veldanix.promotion;

import java.io.File;

/**
 * The files and ad data of one loaded interstitial.
 */
public class CustomInterstitial {
    public File videoFile;
    public File ivHeaderFile;
    public File ivLogoFile;
    public File ivPlayFile;
    public Waterfall.AdData adData;
}
