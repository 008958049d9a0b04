package com.solsatra.android.GAND.GloftSIGU;

/**
 * Where UpdateManager.downloadUpdate puts the new build: the folder and the file's name.
 */
final class StoragePaths
{
    static String downloadDir;
    static String fileName;
}
