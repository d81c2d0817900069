/*
 * Finds the class names of one package by asking the context's class loader for every folder or
 * jar that holds the package's path. Folders are listed for .class files, and jars are walked
 * entry by entry. Only direct members are collected, not subpackages. The results keep their
 * discovery order and hold no duplicates. Between locations the scan checks for thread
 * interruption, so a caller can cancel it.
 */
package app.router;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Lists the classes of one package where the program runs: every folder and jar of the context's
 * class loader that holds the package.
 */
public final class ClassScanner {
    private ClassScanner() {
    }

    public static Set<String> getClassNames(Context context, String packageName)
            throws IOException, InterruptedException {
        Set<String> names = new LinkedHashSet<>();
        // For example, "app.router" becomes "app/router", the form that resource lookups and jar
        // entry names use.
        String path = packageName.replace('.', '/');
        Enumeration<URL> urls = context.getClassLoader().getResources(path);
        while (urls.hasMoreElements()) {
            // Thread.interrupted clears the flag as it checks, so the thrown exception is the only
            // trace left of the interruption.
            if (Thread.interrupted()) {
                throw new InterruptedException("class scan interrupted");
            }
            URL url = urls.nextElement();
            if ("file".equals(url.getProtocol())) {
                // The URL path is percent-encoded, so it is decoded first. listFiles gives null
                // when the path is not a readable folder, and that location is skipped.
                File[] files = new File(URLDecoder.decode(url.getPath(), StandardCharsets.UTF_8.name())).listFiles();
                if (files == null) {
                    continue;
                }
                for (File file : files) {
                    String name = file.getName();
                    if (file.isFile() && name.endsWith(".class")) {
                        // This strips the six-character ".class" suffix, so "Foo.class" becomes
                        // "app.router.Foo".
                        names.add(packageName + "." + name.substring(0, name.length() - 6));
                    }
                }
            } else if ("jar".equals(url.getProtocol())) {
                try (JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile()) {
                    Enumeration<JarEntry> entries = jar.entries();
                    while (entries.hasMoreElements()) {
                        String name = entries.nextElement().getName();
                        // This keeps only entries directly under the package, with no further
                        // slash after the prefix: "app/router/Foo.class" passes and
                        // "app/router/sub/Bar.class" does not.
                        if (name.startsWith(path + "/") && name.endsWith(".class")
                                && name.indexOf('/', path.length() + 1) < 0) {
                            names.add(name.substring(0, name.length() - 6).replace('/', '.'));
                        }
                    }
                }
            }
        }
        return names;
    }
}
