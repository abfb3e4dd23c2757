#!/usr/bin/env python3
"""Build step (generate-sources): unpacks the AARs that Maven copied to target/aar, pins the app's
resource ids to the committed R.java through a generated public.xml, and runs aapt to make
target/resources.ap_ and the R classes of the AAR packages."""
import glob, os, re, shutil, subprocess, sys, zipfile

base = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
target = os.path.join(base, "target")
classes = os.path.join(target, "classes")
unpacked = os.path.join(target, "aar-unpacked")
public_res = os.path.join(target, "public-res")
gen = os.path.join(target, "generated-sources", "aapt")
app_res = os.path.join(base, "src", "main", "res")
manifest = os.path.join(base, "src", "main", "AndroidManifest.xml")
r_java = os.path.join(base, "src", "main", "java", "com", "quavania", "R.java")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"


def unpack_aars():
    res_dirs, packages = [], []
    os.makedirs(classes, exist_ok=True)
    for aar in sorted(glob.glob(os.path.join(target, "aar", "*.aar"))):
        out = os.path.join(unpacked, os.path.basename(aar)[:-4])
        shutil.rmtree(out, ignore_errors=True)
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
        for jar in [os.path.join(out, "classes.jar")] + glob.glob(os.path.join(out, "libs", "*.jar")):
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as j:
                    j.extractall(classes, [n for n in j.namelist() if not n.startswith("META-INF/")])
        res = os.path.join(out, "res")
        if os.path.isdir(res) and os.listdir(res):
            for values in glob.glob(os.path.join(res, "values*", "*.xml")):
                text = open(values, encoding="utf-8").read()
                fixed = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                if fixed != text:
                    open(values, "w", encoding="utf-8").write(fixed)
            package = re.search(r'package="([^"]+)"', open(os.path.join(out, "AndroidManifest.xml")).read()).group(1)
            res_dirs.append(res)
            packages.append(package)
    return res_dirs, packages


def r_ids():
    ids, kind = {}, None
    for line in open(r_java, encoding="utf-8"):
        m = re.match(r"\s*public static final class (\w+)", line)
        if m:
            kind = m.group(1)
            continue
        m = re.match(r"\s*public static (?:final )?int (\w+) = (\d+);", line)
        if m and kind != "styleable":
            ids[(kind, m.group(1))] = int(m.group(2))
    return ids


def defined_resources():
    found = set()
    for folder in os.listdir(app_res) if os.path.isdir(app_res) else []:
        kind = folder.split("-")[0]
        for path in glob.glob(os.path.join(app_res, folder, "*")):
            if kind != "values":
                found.add((kind, os.path.basename(path).split(".")[0]))
            if path.endswith(".xml"):
                text = open(path, encoding="utf-8").read()
                found.update(("id", n) for n in re.findall(r'@\+id/(\w+)', text))
                if kind == "values":
                    for tag, attrs in re.findall(r"<([\w-]+)((?:\s+[\w:]+=\"[^\"]*\")*)\s*/?>", text):
                        name = re.search(r'\bname="([^"]+)"', attrs)
                        if not name or tag in ("public", "declare-styleable"):
                            continue
                        item_type = re.search(r'\btype="(\w+)"', attrs)
                        kind_of = {"string-array": "array", "integer-array": "array", "item": item_type.group(1) if item_type else None}.get(tag, tag)
                        if kind_of and not name.group(1).startswith("android:"):
                            found.add((kind_of, name.group(1)))
    return found


def write_public():
    ids = r_ids()
    lines = []
    for kind, name in sorted(defined_resources()):
        value = ids.get((kind, name.replace(".", "_")))
        if value is not None:
            lines.append('  <public type="%s" name="%s" id="0x%08x"/>' % (kind, name, value))
            if kind == "id":
                lines.append('  <item type="id" name="%s"/>' % name)
    os.makedirs(os.path.join(public_res, "values"), exist_ok=True)
    with open(os.path.join(public_res, "values", "public.xml"), "w", encoding="utf-8") as f:
        f.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n%s\n</resources>\n" % "\n".join(lines))


def main():
    res_dirs, packages = unpack_aars()
    write_public()
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", manifest]
    for res in ([app_res] if os.path.isdir(app_res) else []) + [public_res] + res_dirs:
        command += ["-S", res]
    command += ["-I", FRAMEWORK, "-F", os.path.join(target, "resources.ap_"), "-J", gen,
                "--extra-packages", ":".join(packages)]
    assets = os.path.join(base, "src", "main", "assets")
    if os.path.isdir(assets):
        command += ["-A", assets]
    subprocess.run(command, check=True)
    os.remove(os.path.join(gen, "com", "quavania", "R.java"))


if __name__ == "__main__":
    sys.exit(main())
