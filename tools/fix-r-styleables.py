#!/usr/bin/env python3
"""Put the android: attrs that prep-aar-res.py dropped from <declare-styleable>s (aapt v1 with
API-29 framework-res does not know them, e.g. lStar) back into every generated R.java, with their
ids from android-all's android.R$attr, so that library code such as androidx.core's
R.styleable.ColorStateListItem_android_lStar still links and reads them at run time (SDK 35).
usage: fix-r-styleables.py GEN_DIR DROPPED_JSON ANDROID_ALL_JAR"""
import json, os, re, subprocess, sys
gen, dropped_json, jar = sys.argv[1:4]
dropped = json.load(open(dropped_json))
ids = {m.group(1): int(m.group(2)) for m in re.finditer(r"int (\w+) = (-?\d+);",
       subprocess.run(["javap", "-constants", "-cp", jar, "android.R$attr"], capture_output=True, text=True).stdout)}
for d, _, fs in os.walk(gen):
    if "R.java" not in fs: continue
    p = os.path.join(d, "R.java"); x = open(p).read()
    for st, names in dropped.items():
        are = r"public static (final )?int\[\] " + st + r"\s*=\s*\{([^}]*)\};"
        m = re.search(are, x)
        if not m: continue
        arr = [int(v, 16) for v in re.findall(r"0x[0-9a-fA-F]+", m.group(2))]
        fre = r"public static (final )?int (" + st + r"_\w+)\s*=\s*(\d+);"
        fields = {f.group(2): int(f.group(3)) for f in re.finditer(fre, x)}
        entries = [(arr[i], n) for n, i in fields.items() if i < len(arr)]
        entries += [(ids[n], st + "_android_" + n) for n in names if n in ids and st + "_android_" + n not in fields]
        entries.sort(key=lambda e: e[0] & 0xffffffff)      # obtainStyledAttributes needs ascending ids
        x = re.sub(fre, "", x)
        new = ("public static " + (m.group(1) or "") + "int[] " + st + " = {" +
               ", ".join("0x%08x" % (e[0] & 0xffffffff) for e in entries) + "};" +
               "".join("\n        public static int %s = %d;" % (n, i) for i, (_, n) in enumerate(entries)))
        x = re.sub(are, lambda _: new, x, count=1)
    open(p, "w").write(x)
