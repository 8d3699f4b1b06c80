/*
 * Small helpers that read a whole text file into one string and write one string to a file,
 * creating the directory when needed. Both swallow I/O errors. readFile reports failure as an
 * empty string, and writeFile only prints the stack trace.
 */
package io.virtualapp.update;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;

public class FileUtils {

    /**
     * 读取文件
     *
     * @param folder 文件夹路径
     */
    public static String readFile(String folder, String file) {
        // Plain concatenation with no separator added, so folder must end with a path separator.
        // For example, "/a/b/" plus "c.txt" gives "/a/b/c.txt", while "/a/b" plus "c.txt" gives
        // "/a/bc.txt".
        String filePath = folder + file;

        StringBuilder builder = new StringBuilder();

        InputStream is = null;
        File mFile = new File(filePath);
        // A missing file and an unreadable one both return "", so callers cannot tell either from
        // an empty file.
        if (!mFile.exists()) {
            return "";
        }
        // A directory path only logs. The empty builder then makes the method return "".
        if (mFile.isDirectory()) {
            Log.e("TestFile", "The File doesn't not exist.");
        } else {
            try {
                is = new FileInputStream(mFile);
                InputStreamReader inputStreamReader = new InputStreamReader(is);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    // Line breaks are dropped: the lines "ab" and "cd" come back as "abcd".
                    builder.append(line);
                }
                is.close();
            } catch (FileNotFoundException e) {
                Log.e("TestFile", "The File doesn't not exist.");
                return "";
            } catch (IOException e) {
                Log.e("TestFile", e.getMessage());
                try {
                    is.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
                return "";
            }
        }
        return builder.toString();
    }

    public static void writeFile(String dir, String filename, String fileAsString)

    {
        FileOutputStream out = null;
        PrintWriter pw = null;
        // mkdirs creates any missing parent directories as well. Its result is not checked, so a
        // failure shows up as an exception from FileOutputStream in the try block below.
        if (!(new File(dir).exists())) {
            new File(dir).mkdirs();
        }
        try {
            File file = new File(dir, filename);
            out = new FileOutputStream(file);
            pw = new PrintWriter(out, true);
            // FileOutputStream replaces any existing file, and println appends a line separator
            // after the content.
            pw.println(fileAsString);
            pw.close();

        } catch (Exception e)

        {
            e.printStackTrace();
        } finally

        {
            try {
                if (out != null) {
                    out.close();
                }
                if (pw != null) {
                    pw.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
