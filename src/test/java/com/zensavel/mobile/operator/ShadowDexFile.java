/*
 * A Robolectric shadow of DexFile that reads no dex file: entries() walks every file-system folder
 * the system class loader reports for the empty resource name and lists each .class file under it
 * as a dotted class name, while the constructor and close() do nothing.
 */
package com.zensavel.mobile.operator;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import dalvik.system.DexFile;

/**
 * The host's missing part for Sugar: under Robolectric there is no dex file, so Sugar's search for
 * its domain classes gets the names of the classes in the class path's folders instead.
 */
@Implements(DexFile.class)
public class ShadowDexFile {

    @Implementation
    protected void __constructor__(String fileName) {
    }

    @Implementation
    protected Enumeration<String> entries() throws IOException, URISyntaxException {
        List<String> names = new ArrayList<>();
        Enumeration<URL> roots = ClassLoader.getSystemClassLoader().getResources("");
        while (roots.hasMoreElements()) {
            URL root = roots.nextElement();
            if ("file".equals(root.getProtocol())) {
                File folder = new File(root.toURI());
                // Adding one to the folder path's length also skips the separator after it, so
                // each name begins with the first package segment.
                addClasses(folder, folder.getPath().length() + 1, names);
            }
        }
        return Collections.enumeration(names);
    }

    private static void addClasses(File file, int rootLength, List<String> names) {
        File[] children = file.listFiles();
        // listFiles() gives null for a plain file, which ends the recursion there.
        if (children == null) {
            String path = file.getPath();
            if (path.endsWith(".class")) {
                // Example: under the root /x/classes (length 10, so rootLength 11),
                // /x/classes/a/B.class loses its first 11 characters and its 6-character ".class"
                // to give a/B, then a.B.
                names.add(path.substring(rootLength, path.length() - 6).replace(File.separatorChar, '.'));
            }
            return;
        }
        for (File child : children) {
            addClasses(child, rootLength, names);
        }
    }

    @Implementation
    protected void close() {
    }
}
