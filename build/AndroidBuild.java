/*
 * Runs in a fixed order: main splits the AAR lists, unpack extracts each AAR once under target/aar
 * and spreads its jars' classes, and runAapt rewrites the library resources, builds an extra
 * android package, runs aapt for resources.ap_ and the R sources, and has compileR compile them.
 * Every step resolves its outputs against the static base and target paths, so main must set them
 * before any other method runs. aapt runs only when the app's res folder or manifest is newer than
 * the existing resources.ap_. The Robolectric properties file is rewritten on every run.
 */
import java.io.*;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import javax.tools.ToolProvider;

/**
 * The build's Android step, run by Maven in generate-sources (java AndroidBuild.java ...):
 * puts the AARs' classes into target/classes (and the test AARs' into target/test-classes),
 * rewrites the AARs' resources for Debian's aapt v1, runs aapt to make R for the app and for
 * each library package plus the resource package Robolectric loads, compiles R into
 * target/classes, and writes Robolectric's test_config.properties.
 * Arguments: basedir, framework-res.apk, android-all jar, main AARs, test AARs (path lists).
 */
public class AndroidBuild {

    /**
     * Set once at the start of main from the first argument; base is made absolute, so every path
     * derived from it is absolute too.
     */
    static Path base, target;

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        target = base.resolve("target");
        String frameworkRes = args[1];
        Path androidAll = Paths.get(args[2]);
        // The fourth and fifth arguments are optional: an absent one becomes an empty string,
        // which paths turns into an empty list.
        List<Path> mainAars = paths(args.length > 3 ? args[3] : "");
        List<Path> testAars = paths(args.length > 4 ? args[4] : "");
        // An AAR named in both lists counts as main only, so its classes go into target/classes
        // and are not copied again into test-classes.
        testAars.removeAll(mainAars);

        Path classes = Files.createDirectories(target.resolve("classes"));
        Path testClasses = Files.createDirectories(target.resolve("test-classes"));
        // Only main AARs are kept, in argument order, because runAapt reads their res and R.txt;
        // test AARs add classes only.
        Map<Path, Path> unpacked = new LinkedHashMap<>();
        for (Path aar : mainAars) unpacked.put(aar, unpack(aar, classes));
        for (Path aar : testAars) unpack(aar, testClasses);

        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        Path apk = target.resolve("resources.ap_");
        Path appRes = base.resolve("src/main/res");
        // aapt is skipped when resources.ap_ exists and nothing under src/main/res, nor the
        // manifest, has a later timestamp; newest looks only at these two roots, so a change to an
        // AAR or to the assets alone does not rerun it.
        if (!Files.exists(apk) || newest(appRes, manifest) > Files.getLastModifiedTime(apk).toMillis()) {
            runAapt(frameworkRes, androidAll, unpacked, manifest, appRes, apk);
        }

        // Written on every run, even when aapt was skipped; the asset line is added only when
        // src/main/assets is a folder.
        Path config = testClasses.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Path assets = base.resolve("src/main/assets");
        Files.writeString(config, "android_merged_manifest=" + manifest + "\n"
                + "android_resource_apk=" + apk + "\n"
                + "android_custom_package=com.cydeto.ebeat\n"
                + (Files.isDirectory(assets) ? "android_asset_dir=" + assets + "\n" : ""));
    }

    /**
     * Splits a path list on the platform separator and drops blank pieces, so an empty string
     * gives an empty list; the result is a mutable ArrayList because main calls removeAll on it.
     */
    static List<Path> paths(String list) {
        return Arrays.stream(list.split(File.pathSeparator)).filter(s -> !s.isBlank())
                .map(Paths::get).collect(Collectors.toCollection(ArrayList::new));
    }

    /**
     * Returns the latest modification time in milliseconds over every file and folder under the
     * roots, roots included; missing roots are skipped, and 0 means none exists.
     */
    static long newest(Path... roots) throws IOException {
        long newest = 0;
        for (Path root : roots) {
            if (!Files.exists(root)) continue;
            try (Stream<Path> s = Files.walk(root)) {
                for (Path p : (Iterable<Path>) s::iterator) {
                    newest = Math.max(newest, Files.getLastModifiedTime(p).toMillis());
                }
            }
        }
        return newest;
    }

    /** Unzips the AAR once into target/aar/name and copies its classes into the given folder. */
    static Path unpack(Path aar, Path classesDir) throws IOException {
        String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
        Path dir = target.resolve("aar").resolve(name);
        // The marker is named after the destination folder, e.g. .done-classes or
        // .done-test-classes, so the same AAR is tracked apart for each folder it is copied into.
        Path done = dir.resolve(".done-" + classesDir.getFileName());
        // The folder is returned even when skipped, so runAapt still finds the res and R.txt left
        // by the earlier unpack.
        if (Files.exists(done)) return dir;
        // The whole AAR, res, R.txt and manifest included, goes into dir; only its jars are then
        // unzipped into classesDir.
        unzip(Files.newInputStream(aar), dir, null);
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
        if (Files.isDirectory(dir.resolve("libs"))) {
            try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
                s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
            }
        }
        // META-INF entries of every jar are skipped, so one library's manifest or service files
        // never replace another's in the shared folder; same-named classes from a later jar
        // replace earlier ones.
        for (Path jar : jars) unzip(Files.newInputStream(jar), classesDir, "META-INF/");
        // Created last, so an unpack that fails midway leaves no marker and is redone in full on
        // the next run.
        Files.createFile(done);
        return dir;
    }

    /**
     * Extracts every entry into dir, replacing existing files, and leaves out names starting with
     * skipPrefix when it is not null; closing the ZipInputStream also closes the given stream.
     */
    static void unzip(InputStream in, Path dir, String skipPrefix) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(new BufferedInputStream(in))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                if (skipPrefix != null && e.getName().startsWith(skipPrefix)) continue;
                // Names are normalized first, and any entry that would land outside dir, such as
                // one containing ../, is skipped instead of written.
                Path out = dir.resolve(e.getName()).normalize();
                if (!out.startsWith(dir)) continue;
                if (e.isDirectory()) {
                    Files.createDirectories(out);
                } else {
                    // Parents are created for each file because a zip need not list a folder entry
                    // before the files inside it.
                    Files.createDirectories(out.getParent());
                    Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /**
     * MACRO captures a macro's name and its text, which must contain no '<'; PACKAGE finds the
     * first package attribute in a manifest.
     */
    static final Pattern MACRO = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>");
    static final Pattern PACKAGE = Pattern.compile("package=\"([^\"]+)\"");

    static void runAapt(String frameworkRes, Path androidAll, Map<Path, Path> unpacked, Path manifest,
                        Path appRes, Path apk) throws Exception {
        // The AARs' res, rewritten for aapt v1 into target/aar-res/<name>.
        Map<String, String> macros = new HashMap<>();
        // All macros from all libraries are gathered into one map before any rewrite, so one
        // library may use a macro another defines; when two define the same name, the AAR later in
        // argument order wins.
        List<Path> resDirs = new ArrayList<>();
        Set<String> packages = new LinkedHashSet<>();
        for (Path dir : unpacked.values()) {
            Path res = dir.resolve("res");
            Path rtxt = dir.resolve("R.txt");
            // An AAR with no res folder, or with a missing or empty R.txt, contributes neither
            // resources nor an extra R package.
            if (!Files.isDirectory(res) || !Files.exists(rtxt) || Files.size(rtxt) == 0) continue;
            Matcher m = PACKAGE.matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
            // Each library package found is later passed to --extra-packages so aapt also writes
            // an R class in that package.
            if (m.find()) packages.add(m.group(1));
            resDirs.add(res);
            try (Stream<Path> s = Files.walk(res)) {
                for (Path p : (Iterable<Path>) s::iterator) {
                    // Only XML files directly inside a values folder, e.g. values or values-v21,
                    // are scanned for macro definitions.
                    if (!p.toString().endsWith(".xml") || !p.getParent().getFileName().toString().startsWith("values")) continue;
                    Matcher mm = MACRO.matcher(Files.readString(p));
                    while (mm.find()) macros.put(mm.group(1), mm.group(2).trim());
                }
            }
        }
        Path rewritten = target.resolve("aar-res");
        // The rewritten tree is built from scratch on every aapt run, so resources removed from an
        // AAR do not linger.
        deleteTree(rewritten);
        List<Path> libRes = new ArrayList<>();
        for (Path res : resDirs) {
            // Each output folder takes the AAR's unpack folder name, e.g. target/aar/foo/res is
            // written to target/aar-res/foo.
            Path out = rewritten.resolve(res.getParent().getFileName());
            copyRewritten(res, out, macros);
            libRes.add(out);
        }

        // Built before packaging because it is passed with -I next to framework-res, so app and
        // library resources can name the newer android attributes and colours it declares.
        Path extra = newerPlatformResources(frameworkRes, androidAll, rewritten, appRes);

        Path gen = target.resolve("generated-sources/r");
        // Emptied so R sources left from a package no longer present are not compiled again.
        deleteTree(gen);
        Files.createDirectories(gen);
        // -f overwrites the APK, -m writes each R class into a folder per package under gen, and
        // --auto-add-overlay lets a later -S folder add resources that no earlier one has.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", frameworkRes, "-I", extra.toString(),
                "-J", gen.toString(), "-F", apk.toString()));
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) cmd.addAll(List.of("-A", assets.toString()));
        if (Files.isDirectory(appRes)) cmd.addAll(List.of("-S", appRes.toString()));
        for (Path r : libRes) cmd.addAll(List.of("-S", r.toString()));
        // The app's own package is taken out because aapt already writes R for the manifest's
        // package; the rest are joined with ':' into one argument.
        packages.remove("com.cydeto.ebeat");
        if (!packages.isEmpty()) cmd.addAll(List.of("--extra-packages", String.join(":", packages)));
        // Output is echoed for this run; a nonzero exit throws before compileR, so R is never
        // compiled from a half-written gen folder.
        run(cmd, true);
        compileR(gen);
    }

    /**
     * Compiles the generated R classes straight into target/classes, so that the committed
     * R.java, which the compiler plugin leaves out, is not confused with them.
     */
    static void compileR(Path gen) throws IOException {
        // All .java files under gen, one R per package, are compiled in a single javac run with
        // warnings off.
        List<String> args = new ArrayList<>(List.of("-nowarn", "-encoding", "UTF-8",
                "-d", target.resolve("classes").toString()));
        try (Stream<Path> s = Files.walk(gen)) {
            s.filter(p -> p.toString().endsWith(".java")).forEach(p -> args.add(p.toString()));
        }
        // The JDK's in-process compiler prints to the console by default; a nonzero result ends
        // the build step with an exception.
        if (ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])) != 0) {
            throw new IllegalStateException("javac failed on the generated R classes");
        }
    }

    /**
     * Copies a library res tree to the target folder: non-XML files go across unchanged, while XML
     * files lose their macro definitions, get macro references inlined and get the aapt rewrites
     * below; Files.walk lists a folder before its contents, so each output folder exists before
     * files are written into it.
     */
    static void copyRewritten(Path from, Path to, Map<String, String> macros) throws IOException {
        try (Stream<Path> s = Files.walk(from)) {
            for (Path p : (Iterable<Path>) s::iterator) {
                Path out = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(out);
                    continue;
                }
                if (!p.toString().endsWith(".xml")) {
                    Files.copy(p, out, StandardCopyOption.REPLACE_EXISTING);
                    continue;
                }
                String folder = p.getParent().getFileName().toString();
                String text = Files.readString(p);
                // Definitions are removed first; then each @macro/name reference ending at a quote
                // or a '<' is replaced, e.g. with macro m holding @string/x,
                // android:text="@macro/m" becomes android:text="@string/x", while a reference
                // followed by any other character stays as it is.
                text = MACRO.matcher(text).replaceAll("");
                for (Map.Entry<String, String> e : macros.entrySet()) {
                    text = text.replace("@macro/" + e.getKey() + "\"", e.getValue() + "\"")
                            .replace("@macro/" + e.getKey() + "<", e.getValue() + "<");
                }
                // In values folders, id elements become item type="id", format is dropped from
                // attr tags that redeclare an android: attribute in either attribute order, and a
                // dimen whose text ends in % becomes an item of type dimen.
                if (folder.startsWith("values")) {
                    text = text.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                            .replaceAll("<id name=\"([^\"]+)\">\\s*</id>", "<item type=\"id\" name=\"$1\"/>")
                            .replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                            .replaceAll("<attr format=\"[^\"]*\"\\s+(name=\"android:[^\"]+\")", "<attr $1")
                            .replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>", "<item name=\"$1\" type=\"dimen\">$2</item>");
                } else {
                    // Outside values folders every "@id/ reference becomes "@+id/, so aapt creates
                    // the id when no file declares it.
                    text = text.replace("\"@id/", "\"@+id/");
                }
                Files.writeString(out, text);
            }
        }
    }

    /**
     * Matches a line of aapt's resource dump of the form spec resource 0x... android:type/name:
     * and captures the type and the name.
     */
    static final Pattern FW_SPEC = Pattern.compile("spec resource 0x[0-9a-f]+ android:(\\w+)/(\\S+):");

    /**
     * A package named android that declares the public attributes and colours newer than the
     * framework-res that aapt reads (API 29), at the ids android-all's android.R gives them.
     */
    static Path newerPlatformResources(String frameworkRes, Path androidAll, Path... resRoots) throws Exception {
        Path out = target.resolve("android-extra.apk");
        Set<String> known = new HashSet<>();
        // known holds the type/name pairs framework-res already has, e.g. attr/textColor; those
        // are not declared again below.
        Matcher m = FW_SPEC.matcher(run(List.of("aapt", "dump", "resources", frameworkRes), false));
        while (m.find()) known.add(m.group(1) + "/" + m.group(2));
        StringBuilder values = new StringBuilder("<resources>\n");
        // A null parent means android.R is loaded from the android-all jar and not from the class
        // path this script runs with.
        try (URLClassLoader loader = new URLClassLoader(new URL[]{androidAll.toUri().toURL()}, null)) {
            for (String type : List.of("attr", "color")) {
                for (Field f : loader.loadClass("android.R$" + type).getFields()) {
                    // Only static int fields are resource ids; getFields returns the public ones.
                    if (!Modifier.isStatic(f.getModifiers()) || f.getType() != int.class) continue;
                    int id = f.getInt(null);
                    // Ids with 0x01b7 in their upper 16 bits are left out, as are names
                    // framework-res already declares, so only the missing ones are added.
                    if ((id >>> 16) == 0x01b7 || known.contains(type + "/" + f.getName())) continue;
                    // Each missing attr is declared bare and each colour with value #000000, then
                    // pinned by public to android.R's id, padded to eight hex digits, e.g.
                    // 16844288 is written as 0x01010600.
                    values.append(type.equals("attr") ? "  <attr name=\"" + f.getName() + "\"/>\n"
                                    : "  <color name=\"" + f.getName() + "\">#000000</color>\n")
                            .append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", type, f.getName(), id));
                }
            }
        }
        values.append("</resources>\n");
        Path dir = target.resolve("android-extra");
        deleteTree(dir);
        Files.createDirectories(dir.resolve("res/values"));
        Files.writeString(dir.resolve("res/values/public.xml"), values);
        Files.writeString(dir.resolve("AndroidManifest.xml"),
                "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>\n");
        // -x has aapt give the package framework-style ids rather than app ones, so the public ids
        // stay as written; output is shown only if aapt fails.
        run(List.of("aapt", "package", "-f", "-x", "-M", dir.resolve("AndroidManifest.xml").toString(),
                "-S", dir.resolve("res").toString(), "-F", out.toString()), false);
        return out;
    }

    /**
     * Runs a command with stderr merged into stdout and returns all of it as UTF-8; the output is
     * read to the end before waitFor, so a process that writes a lot cannot stall on a full pipe.
     * It is printed when echo is set or the exit code is nonzero, leaving out blank lines and
     * three kinds of aapt warning, and a nonzero exit then throws with the command line.
     */
    static String run(List<String> cmd, boolean echo) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        int rc = p.waitFor();
        if (echo || rc != 0) {
            for (String line : output.split("\n")) {
                if (!line.isBlank() && !line.contains("entry count inconsistent") && !line.contains("ResourceType W")
                        && !line.contains("Package not found for resource")) System.out.println(line);
            }
        }
        if (rc != 0) throw new IllegalStateException("failed (" + rc + "): " + String.join(" ", cmd));
        return output;
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse order puts every file and subfolder before its parent, so each folder is
            // already empty when it is deleted.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }
}
