#!/usr/bin/env python3
"""Build step between dependency resolution and compiling (run by the pom's exec-maven-plugin).

Maven puts no AAR on a class path, so this takes classes.jar and libs/*.jar out of every AAR that
maven-dependency-plugin copied (target/aars: compile scope, target/aars-test: the rest) into
target/classes or target/test-classes. It packages src/main/res with every AAR's res through
Debian's aapt into target/android/resources.ap_, writes an R class for each library from the
merged symbols, and tells Robolectric where the manifest, the resources and android-all are. The
manifest packaged and handed on is target/android/AndroidManifest.xml: the SDK's with the libraries'
<application> entries merged in, as an app's build would.

usage: prepare-android.py TARGET_DIR ANDROID_ALL_JAR
"""
import glob
import os
import re
import shutil
import subprocess
import sys
import zipfile
import xml.etree.ElementTree as ET

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
ANDROID_NS = "http://schemas.android.com/apk/res/android"
NAME = "{%s}name" % ANDROID_NS


def extract_aar(aar, into):
    if os.path.isdir(into):
        return
    tmp = into + ".tmp"
    shutil.rmtree(tmp, ignore_errors=True)
    with zipfile.ZipFile(aar) as z:
        z.extractall(tmp)
    # aapt v1 rejects two things the AARs' values*.xml ship.
    for values in glob.glob(os.path.join(tmp, "res", "values*", "*.xml")):
        with open(values, encoding="utf-8") as f:
            text = f.read()
        fixed = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        fixed = re.sub(r'\s*<attr name="android:lStar"\s*/>', "", fixed)
        if fixed != text:
            with open(values, "w", encoding="utf-8") as f:
                f.write(fixed)
    os.rename(tmp, into)


def unpack_jars(aar_dir, classes):
    jars = [os.path.join(aar_dir, "classes.jar")] + glob.glob(os.path.join(aar_dir, "libs", "*.jar"))
    for jar in jars:
        if os.path.isfile(jar):
            with zipfile.ZipFile(jar) as z:
                for name in z.namelist():
                    if not name.startswith("META-INF/") or name.endswith(".kotlin_module"):
                        z.extract(name, classes)


def read_symbols(path):
    """R.txt lines keyed by (type, name): 'int drawable foo 0x7f010000' -> (kind, value)."""
    symbols = {}
    with open(path, encoding="utf-8") as f:
        for line in f:
            parts = line.strip().split(" ", 3)
            if len(parts) == 4:
                symbols[(parts[1], parts[2])] = (parts[0], parts[3])
    return symbols


def write_library_r(package, own, merged, out_dir):
    by_type = {}
    for (rtype, name) in own:
        if (rtype, name) in merged:
            by_type.setdefault(rtype, []).append((name,) + merged[(rtype, name)])
    lines = ["package %s;" % package, "", "public final class R {"]
    for rtype in sorted(by_type):
        lines.append("  public static final class %s {" % rtype)
        for name, kind, value in sorted(by_type[rtype]):
            lines.append("    public static %s %s = %s;" % (kind, name, value))
        lines.append("  }")
    lines.append("}")
    path = os.path.join(out_dir, *package.split("."), "R.java")
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "w", encoding="utf-8") as f:
        f.write("\n".join(lines) + "\n")
    return path


def merge_manifest(manifest, aar_dirs, out):
    """The SDK's manifest with each library's <application> entries, one per android:name; entries
    that several libraries declare (androidx.startup's provider) get the union of their children."""
    ET.register_namespace("android", ANDROID_NS)
    ET.register_namespace("tools", "http://schemas.android.com/tools")
    root = ET.parse(manifest).getroot()
    application = root.find("application")
    for aar_dir in aar_dirs:
        library = ET.parse(os.path.join(aar_dir, "AndroidManifest.xml")).getroot().find("application")
        for entry in [] if library is None else library:
            same = [e for e in application if e.tag == entry.tag and e.get(NAME) == entry.get(NAME)]
            if not same:
                application.append(entry)
                continue
            names = {child.get(NAME) for child in same[0]}
            same[0].extend(child for child in entry if child.get(NAME) not in names)
    text = ET.tostring(root, encoding="unicode").replace("${applicationId}", root.get("package"))
    with open(out, "w", encoding="utf-8") as f:
        f.write(text)


def main():
    target, android_all = os.path.abspath(sys.argv[1]), os.path.abspath(sys.argv[2])
    root = os.path.dirname(target)
    work = os.path.join(target, "android")
    classes = os.path.join(target, "classes")
    test_classes = os.path.join(target, "test-classes")
    main_aars = sorted(glob.glob(os.path.join(target, "aars", "*.aar")))
    main_names = {os.path.basename(a) for a in main_aars}
    test_aars = [a for a in sorted(glob.glob(os.path.join(target, "aars-test", "*.aar")))
                 if os.path.basename(a) not in main_names]

    aar_dirs = []
    for aars, into in ((main_aars, classes), (test_aars, test_classes)):
        for aar in aars:
            aar_dir = os.path.join(work, "aar", os.path.basename(aar)[:-4])
            extract_aar(aar, aar_dir)
            unpack_jars(aar_dir, into)
            aar_dirs.append(aar_dir)

    # The manifest an app's build would merge: the SDK's with its libraries' (not the test ones).
    manifest = os.path.join(work, "AndroidManifest.xml")
    merge_manifest(os.path.join(root, "src", "main", "AndroidManifest.xml"), aar_dirs[:len(main_aars)], manifest)

    # One package run: the app's res first, then every AAR's (the first -S wins).
    gen = os.path.join(work, "gen")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    command = ["aapt", "package", "-f", "--auto-add-overlay", "-M", manifest, "-I", FRAMEWORK,
               "-S", os.path.join(root, "src", "main", "res")]
    for aar_dir in aar_dirs:
        if os.path.isdir(os.path.join(aar_dir, "res")):
            command += ["-S", os.path.join(aar_dir, "res")]
    resources = os.path.join(work, "resources.ap_")
    command += ["-F", resources, "-m", "-J", gen, "--output-text-symbols", gen]
    subprocess.run(command, check=True, stdout=subprocess.DEVNULL)
    merged = read_symbols(os.path.join(gen, "R.txt"))

    # The libraries' R classes, in each library's package, with the merged ids.
    r_sources = os.path.join(work, "r-src")
    shutil.rmtree(r_sources, ignore_errors=True)
    own_by_package = {}
    for aar_dir in aar_dirs:
        r_txt = os.path.join(aar_dir, "R.txt")
        if not os.path.isfile(r_txt) or os.path.getsize(r_txt) == 0:
            continue
        with open(os.path.join(aar_dir, "AndroidManifest.xml"), encoding="utf-8") as f:
            package = re.search(r'package="([^"]+)"', f.read()).group(1)
        own_by_package.setdefault(package, set()).update(read_symbols(r_txt))
    sources = [write_library_r(p, own, merged, r_sources) for p, own in sorted(own_by_package.items())]
    if sources:
        subprocess.run(["javac", "-nowarn", "-d", classes] + sources, check=True)

    # Robolectric: the merged manifest, the packaged resources and the android-all jar Maven resolved.
    config_dir = os.path.join(test_classes, "com", "android", "tools")
    os.makedirs(config_dir, exist_ok=True)
    with open(os.path.join(config_dir, "test_config.properties"), "w", encoding="utf-8") as f:
        f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=io.tormera.sdk\n"
                % (manifest, resources))
    with open(os.path.join(test_classes, "robolectric-deps.properties"), "w", encoding="utf-8") as f:
        f.write("org.robolectric\\:android-all\\:15-robolectric-14663667-2=%s\n" % android_all)


if __name__ == "__main__":
    main()
