/*
 * Reads text from app files and assets, copies a raw resource to a file path, and decodes asset
 * images into Bitmaps. Each helper catches its own I/O errors and logs them, so callers get a
 * partial, empty or null result rather than an exception. readInternalStorageFile gives null for a
 * missing file and getImageFromAssetsFile gives null when the image cannot be read.
 */
package com.dalravio.gemvpn.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileUtils {

    private static final String TAG = "FileUtils";


    /**
     * Appends "\n" after every line, so non-empty content always ends with a newline; an I/O error
     * midway returns the lines read so far.
     */
    public static String readInternalStorageFile(File file){
        String content = "";
        if(!file.exists()){
            return null;
        }
        try {
            InputStreamReader inputStreamReader = new InputStreamReader(new FileInputStream(file), "utf-8");
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String lineTxt = null;
            while ((lineTxt = bufferedReader.readLine()) != null) {
                content += lineTxt+"\n";
            }
            bufferedReader.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * Unlike readInternalStorageFile, line breaks are dropped, so a three-line asset comes back as
     * one joined line; a missing asset gives an empty string after the logged error.
     */
    public static String readAssetFile(Context context, String filename)  {
        StringBuilder sb = new StringBuilder();
        AssetManager am = context.getAssets();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(am.open(filename), "utf-8"))) {
            String nextLine;
            while ((nextLine = reader.readLine()) != null) {
                sb.append(nextLine);
            }
        }catch (IOException e){
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * 拷贝raw目录的文件到指定的文件夹，非覆盖模式下文件已存在时不拷贝
     * @param overrideMode true:覆盖 false:非覆盖
     */
    public static void copyRawResourceToDir(Context context,int resourceId, String destPath,boolean overrideMode) {
        File file = new File(destPath);
        // In non-override mode an existing file at destPath is left as it is, whatever its
        // content.
        if (overrideMode || !file.exists()) {
            try (InputStream inputStream = context.getResources().openRawResource(resourceId);
                  FileOutputStream outputStream = new FileOutputStream(file)) {
                byte[] buffer = new byte[1024];
                int length;
                // read returns -1 at end of stream, which this > 0 test also stops on.
                while ((length = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, length);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A partial copy would pass the exists check of later non-override calls.
                file.delete();
            }
        }
    }

    /**
     * 从assets目录中读取图片文件
     */
    public static Bitmap getImageFromAssetsFile(Context context,String fileName)
    {
        Bitmap image = null;
        AssetManager am = context.getAssets();
        try
        {
            InputStream is = am.open(fileName);
            // decodeStream returns null, not an exception, when the bytes are not a decodable
            // image, so callers must check for null on both failure paths.
            image = BitmapFactory.decodeStream(is,null,new BitmapFactory.Options());
            is.close();
        }
        catch (final IOException e)
        {
            Log.e(TAG, "getImageFromAssetsFile: Could not get assets ",e );
        }

        return image;

    }

}
