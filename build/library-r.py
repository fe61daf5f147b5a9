"""Writes an R class for each unpacked AAR's package, holding the symbols of its R.txt with
the final values that aapt gave the app (target/R.txt)."""
import os, re, sys

target = sys.argv[1]
final = {}
with open(os.path.join(target, "R.txt")) as f:
    for line in f:
        parts = line.rstrip("\n").split(" ", 3)
        if len(parts) == 4:
            final[(parts[1], parts[2])] = (parts[0], parts[3])

app_pkg_dir = None
for root, _, files in os.walk(os.path.join(target, "generated-sources/r")):
    if "R.java" in files:
        app_pkg_dir = root

aar_root = os.path.join(target, "aar")
for name in sorted(os.listdir(aar_root)):
    d = os.path.join(aar_root, name)
    rtxt, manifest = os.path.join(d, "R.txt"), os.path.join(d, "AndroidManifest.xml")
    if not (os.path.isfile(rtxt) and os.path.isfile(manifest)):
        continue
    m = re.search(r'package="([^"]+)"', open(manifest).read())
    if not m:
        continue
    pkg = m.group(1)
    classes = {}
    for line in open(rtxt):
        parts = line.split(" ", 3)
        if len(parts) < 3:
            continue
        key = (parts[1], parts[2])
        if key in final:
            classes.setdefault(parts[1], {})[parts[2]] = final[key]
    if not classes:
        continue
    out_dir = os.path.join(target, "generated-sources/r", *pkg.split("."))
    if out_dir == app_pkg_dir:
        continue
    os.makedirs(out_dir, exist_ok=True)
    with open(os.path.join(out_dir, "R.java"), "w") as out:
        out.write("package %s;\n\npublic final class R {\n" % pkg)
        for kind in sorted(classes):
            out.write("  public static final class %s {\n" % kind)
            for field, (jtype, value) in sorted(classes[kind].items()):
                out.write("    public static final %s %s = %s;\n" % (jtype, field, value))
            out.write("  }\n")
        out.write("}\n")
