/*
 * Build helper run by the pom in generate-sources (JDK only, single-file source launcher).
 * Maven resolves AARs but puts none on a class path, so this:
 *  1. unpacks each AAR listed in target/aars-main.txt / aars-test.txt under target/aars/,
 *     copying the classes of classes.jar and libs/*.jar into target/classes (runtime AARs) or
 *     target/test-classes (test-only AARs); on a duplicate class the first AAR wins;
 *  2. rewrites a second definition of an enum/flag attr into a plain reference (aapt v1 refuses it);
 *  3. runs aapt once: R for com.peltavo.ihv and each AAR package, and target/ihv.ap_ for Robolectric.
 * Arguments: project dir, build dir, framework-res.apk.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

public class AndroidBuild {
    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]), target = Paths.get(args[1]);
        List<String> main = list(target.resolve("aars-main.txt"));
        List<String> test = list(target.resolve("aars-test.txt"));
        // Removing the runtime AARs from the test list means an AAR needed by both is unpacked
        // once, into classes, and only the remainder goes to test-classes.
        test.removeAll(main);
        List<String> resDirs = new ArrayList<>(), packages = new ArrayList<>();
        // The app's own res is the first -S given to aapt. Its enum and flag attrs are recorded
        // without rewriting, so an AAR that defines one of them again is the one rewritten.
        resDirs.add(base.resolve("src/main/res").toString());
        Set<String> enumAttrs = new HashSet<>();
        collectEnumAttrs(base.resolve("src/main/res"), enumAttrs, false);
        for (String aar : main) {
            Path dir = unpack(aar, target, target.resolve("classes"));
            Path res = dir.resolve("res");
            // An AAR whose res folder holds only empty directories adds no -S directory.
            if (Files.isDirectory(res) && Files.walk(res).anyMatch(Files::isRegularFile)) {
                collectEnumAttrs(res, enumAttrs, true);
                resDirs.add(res.toString());
            }
            Path rtxt = dir.resolve("R.txt");
            // Only AARs with a non-empty R.txt get their manifest package passed to
            // --extra-packages, so aapt writes an R class for that package too. A package met
            // twice is listed once.
            if (Files.exists(rtxt) && Files.size(rtxt) > 0) {
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(read(dir.resolve("AndroidManifest.xml")));
                if (m.find() && !packages.contains(m.group(1))) packages.add(m.group(1));
            }
        }
        // Test-only AARs contribute classes only; their resources and packages never reach aapt.
        for (String aar : test) unpack(aar, target, target.resolve("test-classes"));

        Path rDir = target.resolve("generated-sources/r");
        Files.createDirectories(rDir);
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", args[2]));
        for (String r : resDirs) { cmd.add("-S"); cmd.add(r); }
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        cmd.addAll(Arrays.asList("-J", rDir.toString(), "--custom-package", "com.peltavo.ihv"));
        if (!packages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", packages)); }
        cmd.add("-F"); cmd.add(target.resolve("ihv.ap_").toString());
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A non-zero exit stops the build before Manifest.java is removed. aapt's output goes
        // straight to this process's console through inheritIO.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        // The app keeps its own com.peltavo.ihv.Manifest in src/main/java.
        Files.deleteIfExists(rDir.resolve("com/peltavo/ihv/Manifest.java"));
    }

    static List<String> list(Path f) throws IOException {
        List<String> out = new ArrayList<>();
        if (!Files.exists(f)) return out;
        // Entries are split on the platform path separator, ':' on Unix and ';' on Windows. Blank
        // pieces, such as the one a trailing separator leaves, are dropped, and a missing file
        // gives an empty list.
        for (String s : read(f).trim().split(File.pathSeparator)) if (!s.isEmpty()) out.add(s);
        return out;
    }

    static String read(Path f) throws IOException {
        return new String(Files.readAllBytes(f), "UTF-8");
    }

    static Path unpack(String aar, Path target, Path classes) throws IOException {
        Path file = Paths.get(aar);  // named with the group's last part too: two AARs may share a file name
        // The third parent of the file supplies the prefix, so a/b/lib/9/lib-9.aar gives the
        // directory name b-lib-9.
        String name = file.getParent().getParent().getParent().getFileName() + "-"
                + file.getFileName().toString().replaceAll("\\.aar$", "");
        Path dir = target.resolve("aars").resolve(name);
        // An existing directory means this AAR was already unpacked, by an earlier run or earlier
        // in this one, so its class copying is skipped as well.
        if (Files.exists(dir)) return dir;
        // The FileInputStream is closed by unzip's try-with-resources through the ZipInputStream
        // that wraps it.
        unzip(new FileInputStream(aar), dir, false);
        List<Path> jars = new ArrayList<>();
        jars.add(dir.resolve("classes.jar"));
        if (Files.isDirectory(dir.resolve("libs")))
            try (DirectoryStream<Path> ds = Files.newDirectoryStream(dir.resolve("libs"), "*.jar")) { ds.forEach(jars::add); }
        // classes.jar is copied before the libs jars. Since unzip never overwrites, the first copy
        // of a class wins, within one AAR and across AARs in list order.
        for (Path jar : jars) if (Files.exists(jar)) unzip(Files.newInputStream(jar), classes, true);
        return dir;
    }

    static void unzip(InputStream in, Path to, boolean classesOnly) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(new BufferedInputStream(in))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                if (e.isDirectory() || (classesOnly && !e.getName().endsWith(".class"))) continue;
                // normalize followed by startsWith skips entries whose names climb out of the
                // target with "..". Skipping files that already exist is what gives the
                // first-AAR-wins rule.
                Path out = to.resolve(e.getName()).normalize();
                if (!out.startsWith(to) || Files.exists(out)) continue;
                Files.createDirectories(out.getParent());
                // Files.copy reads only the current entry, because ZipInputStream reports end of
                // stream at the end of each entry.
                Files.copy(zip, out);
            }
        }
    }

    /**
     * The pattern matches a whole attr element whose first child, after any whitespace or
     * comments, is an enum or flag; group 1 is the attr name. The lazy body stops at the first
     * closing attr tag.
     */
    static final Pattern ENUM_ATTR = Pattern.compile(
            "<attr [^>]*?name=\"([^\"]+)\"[^>]*>(?:\\s|<!--[\\s\\S]*?-->)*<(enum|flag)[\\s\\S]*?</attr>");

    /** Records enum/flag attrs; with rewrite, turns those already recorded into plain references. */
    static void collectEnumAttrs(Path res, Set<String> seen, boolean rewrite) throws IOException {
        if (!Files.isDirectory(res)) return;
        List<Path> files = new ArrayList<>();
        try (java.util.stream.Stream<Path> s = Files.walk(res)) {
            // Only XML files directly inside folders whose names start with "values" are read,
            // such as values/attrs.xml or values-v21/attrs.xml.
            s.filter(f -> f.getParent().getFileName().toString().startsWith("values") && f.toString().endsWith(".xml")).forEach(files::add);
        }
        // Sorting fixes the file order, so which file keeps a duplicated attr's full definition
        // does not depend on directory listing order.
        Collections.sort(files);
        for (Path f : files) {
            String text = read(f);
            Matcher m = ENUM_ATTR.matcher(text);
            StringBuffer sb = new StringBuffer();
            Set<String> here = new HashSet<>();
            boolean changed = false;
            while (m.find()) {
                // Only a name recorded by an earlier file or AAR is rewritten. A name repeated
                // within this one file is left alone, because the file's own names join seen only
                // after the whole file is scanned.
                if (rewrite && seen.contains(m.group(1))) {
                    m.appendReplacement(sb, Matcher.quoteReplacement("<attr name=\"" + m.group(1) + "\"/>"));
                    changed = true;
                } else {
                    here.add(m.group(1));
                }
            }
            m.appendTail(sb);
            seen.addAll(here);
            // A file is written back only when something was replaced, so files without duplicates
            // are left untouched on disk.
            if (changed) Files.write(f, sb.toString().getBytes("UTF-8"));
        }
    }
}
