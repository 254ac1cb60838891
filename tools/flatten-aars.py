#!/usr/bin/env python3
"""Resolve the Android (AAR) dependency graph Gradle-style (highest version wins, ranges
ignored, <type> taken from each POM's <packaging>) and print a flat <dependency> list,
each with <exclusions>*</exclusions>, for pasting into pom.xml between the markers.
usage: tools/flatten-aars.py roots.txt   (lines g:a:v; '#' comments)"""
import os, re, subprocess, sys, tempfile
M2 = os.path.expanduser("~/.m2/repository")
FLAT = ("androidx.", "com.google.android.", "com.google.firebase", "com.google.dagger", "io.reactivex.rxjava2:rxandroid",
        "com.jakewharton.timber", "com.bumptech.glide")

def pom_path(g, a, v): return f"{M2}/{g.replace('.', '/')}/{a}/{v}/{a}-{v}.pom"

def fetch(coords):
    missing = [c for c in coords if not os.path.exists(pom_path(*c))]
    if not missing: return
    deps = "".join(f"<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version><type>pom</type>"
                   f"<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
                   for g, a, v in missing)
    d = tempfile.mkdtemp()
    open(f"{d}/pom.xml", "w").write(f"<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>x</artifactId>"
                                    f"<version>1</version><dependencies>{deps}</dependencies></project>")
    r = subprocess.run(["mvn", "-q", "-B", "-f", f"{d}/pom.xml", "org.apache.maven.plugins:maven-dependency-plugin:3.6.1:resolve",
                        "-Dfail.fast=false"], capture_output=True, text=True)
    for g, a, v in missing:
        if not os.path.exists(pom_path(g, a, v)): print(f"# NOT SERVED: {g}:{a}:{v}", file=sys.stderr)

def vkey(v):
    parts = re.split(r"[.-]", v)
    return [(0, int(p)) if p.isdigit() else (-1, p) for p in parts] + [(0, 0)] * 0 + ([(1, "")] if not re.search(r"[a-z]", v) else [])

def parse(g, a, v):
    p = pom_path(g, a, v)
    if not os.path.exists(p): return "missing", []
    s = open(p).read()
    s = re.sub(r"<dependencyManagement>.*?</dependencyManagement>", "", s, flags=re.S)
    pk = re.search(r"<packaging>(.*?)</packaging>", s)
    out = []
    for d in re.findall(r"<dependency>(.*?)</dependency>", s, re.S):
        f = lambda t: (re.search(f"<{t}>(.*?)</{t}>", d, re.S) or [None, None])[1]
        if (f("scope") or "compile") not in ("compile", "runtime") or f("optional") == "true": continue
        ver = (f("version") or "").strip("[]() ").split(",")[0]
        if not ver or "$" in ver: continue
        out.append((f("groupId"), f("artifactId"), ver))
    return (pk.strip() if (pk := (pk.group(1) if pk else "jar")) else "jar"), out

roots = [tuple(l.strip().split(":")[:3]) for l in open(sys.argv[1]) if l.strip() and not l.startswith("#")]
chosen = {}
for g, a, v in roots: chosen[(g, a)] = v
pinned = {(g, a) for g, a, v in roots}          # roots win, like a direct declaration
plain = {}                                       # non-Android jars: left to Maven's normal resolution
changed = True
while changed:
    changed = False
    fetch([(g, a, v) for (g, a), v in chosen.items()])
    for (g, a), v in list(chosen.items()):
        pk, deps = parse(g, a, v)
        for dg, da, dv in deps:
            key = (dg, da)
            if not any((dg + ":" + da).startswith(p) or dg.startswith(p) for p in FLAT):
                if key not in plain or vkey(dv) > vkey(plain[key]): plain[key] = dv
                continue
            if key in pinned: continue
            if key not in chosen or vkey(dv) > vkey(chosen[key]):
                chosen[key] = dv; changed = True
for (g, a), v in sorted(chosen.items()):
    pk, _ = parse(g, a, v)
    t = "" if pk in ("jar", "bundle", "missing") else f"<type>{pk}</type>"
    print(f"    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>{t}"
          f"<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>")
for (g, a), v in sorted(plain.items()):
    if (g, a) in chosen: continue
    print(f"    <!-- plain --><dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version></dependency>")
