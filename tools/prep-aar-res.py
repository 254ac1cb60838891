#!/usr/bin/env python3
"""Copy each unpacked AAR's res/ to OUT/<aar>/res, rewritten so that aapt v1 linking against
API-29 framework-res accepts it:
  - drop qualifier dirs for API 30+ (-v30 .. -v39): they use attrs/colors 29 lacks
  - drop android:X attributes / style items / styleable attrs that API-29 framework-res lacks (lStar, ...)
  - <macro> (AAPT2 only): inline every @macro/NAME, drop the <macro> tags
  - <id name=".."/> -> <item type="id" name=".."/>
  - "@id/x" in layouts etc. -> "@+id/x" (aapt v1 has no forward id references)
  - <dimen>30%</dimen> -> <item type="dimen" format="fraction">
  - <attr format=".." name="android:x"/> inside declare-styleable -> no format; dedupe
usage: prep-aar-res.py AARS_DIR OUT_DIR      (prints "-S dir -S dir ..." for aapt)"""
import os, re, shutil, sys
src, out = sys.argv[1], sys.argv[2]
V30 = re.compile(r"-v3\d(\b|-|$)")
# android: attributes that API-29 framework-res defines; others (lStar, ...) are dropped
import subprocess
FW = "/usr/share/android-framework-res/framework-res.apk"
ANDROID_ATTRS = set(re.findall(r"spec resource 0x[0-9a-f]+ android:attr/([A-Za-z0-9_]+):",
                               subprocess.run(["aapt", "dump", "resources", FW], capture_output=True, text=True).stdout))
def known(name): return not name.startswith("android:") or name[8:] in ANDROID_ATTRS
macros = {}
for aar in sorted(os.listdir(src)):
    vd = os.path.join(src, aar, "res")
    if not os.path.isdir(vd): continue
    for d, _, fs in os.walk(vd):
        for f in fs:
            if f.endswith(".xml"):
                for m in re.finditer(r'<macro name="([^"]+)">(.*?)</macro>', open(os.path.join(d, f), encoding="utf-8").read(), re.S):
                    macros[m.group(1)] = m.group(2).strip()
dropped = {}   # styleable -> [android attr names removed]; fix-r adds them back into R.java
def fix_styleable(m):
    body, seen, lines = m.group(0), set(), []
    sname = re.search(r'name="([^"]+)"', body).group(1)
    def one(a):
        name = re.search(r'name="([^"]+)"', a.group(0)).group(1)
        if name in seen: return ""
        if not known(name):
            dropped.setdefault(sname, []).append(name[8:]); seen.add(name); return ""
        seen.add(name)
        return re.sub(r'\sformat="[^"]*"', "", a.group(0)) if name.startswith("android:") else a.group(0)
    return re.sub(r'<attr\b[^>]*?/>', one, body)
dirs = []
for aar in sorted(os.listdir(src)):
    rd = os.path.join(src, aar, "res")
    if not os.path.isdir(rd) or not os.listdir(rd): continue
    od = os.path.join(out, aar, "res")
    shutil.rmtree(od, ignore_errors=True)
    for sub in os.listdir(rd):
        if V30.search(sub): continue
        for d, _, fs in os.walk(os.path.join(rd, sub)):
            rel = os.path.relpath(d, rd); os.makedirs(os.path.join(od, rel), exist_ok=True)
            for f in fs:
                s, t = os.path.join(d, f), os.path.join(od, rel, f)
                if not f.endswith(".xml"): shutil.copyfile(s, t); continue
                x = open(s, encoding="utf-8").read()
                x = re.sub(r'\s+android:([A-Za-z0-9_]+)="[^"]*"',         # attrs API 29 lacks (lStar)
                           lambda m: m.group(0) if m.group(1) in ANDROID_ATTRS or m.group(1) in ("id",) else "", x)
                x = re.sub(r'<item name="android:([A-Za-z0-9_]+)"[^>]*?(/>|>.*?</item>)\s*',
                           lambda m: m.group(0) if m.group(1) in ANDROID_ATTRS else "", x, flags=re.S)
                x = re.sub(r'<macro name="[^"]+">.*?</macro>\s*', "", x, flags=re.S)
                x = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros[m.group(1)], x)
                x = re.sub(r'<id name=', '<item type="id" name=', x).replace("</id>", "</item>")
                x = re.sub(r'<declare-styleable\b.*?</declare-styleable>', fix_styleable, x, flags=re.S)
                x = re.sub(r'<dimen name="([^"]+)">\s*([0-9.]+%p?)\s*</dimen>',   # aapt v1: no % in <dimen>
                           r'<item name="\1" type="dimen" format="fraction">\2</item>', x)
                if not rel.startswith("values"):              # aapt v1: no forward @id/ refs
                    x = x.replace('"@id/', '"@+id/')
                open(t, "w", encoding="utf-8").write(x)
    dirs.append(od)
import json
json.dump({k: sorted(set(v)) for k, v in dropped.items()}, open(os.path.join(out, "dropped-styleable-attrs.json"), "w"), indent=1)
print(" ".join("-S " + d for d in dirs))   # aapt arguments
