#!/usr/bin/env python3
"""Writes src/main/res/values/ids.xml and public.xml: every resource under src/main/res is pinned to
the id that the committed R.java gives its name (aapt1 would hand unpinned resources other names' ids).
Run from the project's root after adding resources. Exits 1 when a resource has no id in R.java."""
import glob
import os
import re
import sys

RES = "src/main/res"
R_JAVA = "src/main/java/com/alvobex/cloudphone/R.java"
# types that the AARs bring and R.java lacks: one placeholder each, pinned to a free type id
# (aapt1 gives an unpinned type the lowest free type id, and 0x7f01 may only hold attr)
LIBRARY_TYPE_PINS = {"anim": 0x7f020000, "animator": 0x7f050000, "bool": 0x7f0a0000,
                     "integer": 0x7f0b0000, "font": 0x7f0e0000, "interpolator": 0x7f120000,
                     "plurals": 0x7f140000, "color": 0x7f060000, "dimen": 0x7f070000,
                     "drawable": 0x7f080000, "layout": 0x7f0c0000, "raw": 0x7f0f0001}

r = {}
for m in re.finditer(r"public static final class (\w+) \{(.*?)\n    \}", open(R_JAVA).read(), re.S):
    r[m.group(1)] = {k: int(v) for k, v in re.findall(r"int (\w+) = (-?\d+);", m.group(2))}



def scan(res):
  found = set()
  for folder in sorted(os.listdir(res)):
    kind = folder.split("-")[0]
    for name in sorted(os.listdir(os.path.join(res, folder))):
        text = open(os.path.join(res, folder, name), encoding="utf-8", errors="replace").read()
        found.update(("id", i) for i in re.findall(r'@\+id/(\w+)', text))
        if kind != "values":
            found.add((kind, name.split(".")[0]))
            continue
        if name in ("public.xml", "ids.xml", "aapt1_type_pins.xml"):
            continue
        for tag, typ, n in re.findall(r'<(string-array|integer-array|string|color|style|dimen|array|attr|item|declare-styleable)\b'
                                      r'(?:[^>]*?\btype="(\w+)")?[^>]*?\bname="([^"]+)"', text):
            if tag == "declare-styleable":
                continue
            kind2 = {"string-array": "array", "integer-array": "array", "item": typ}.get(tag, tag)
            if kind2:
                found.add((kind2, n))
        # aapt makes an id of each enum and flag value
        found.update(("id", n) for n in re.findall(r'<(?:enum|flag) name="(\w+)"', text))
        # attrs declared inside styleables
        for n in re.findall(r'<attr name="(\w+)"[^>]*format=', text):
            found.add(("attr", n))
  return found


found = scan(RES)
# the AARs' resources are merged into the app's package: those named as in R.java are pinned too
# (run the build once first, so that target/aar-unpacked holds them)
lib = set()
for aar in glob.glob("target/aar-unpacked/*/res"):
    lib |= {(t, n) for t, n in scan(aar) if n.replace(".", "_") in r.get(t, {})}

missing = [f"{t}/{n}" for t, n in sorted(found) if n.replace(".", "_") not in r.get(t, {})]
ids = sorted(n for t, n in found | lib if t == "id")
with open(os.path.join(RES, "values/ids.xml"), "w") as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    f.writelines(f'    <item type="id" name="{n}"/>\n' for n in ids)
    f.write("</resources>\n")
with open(os.path.join(RES, "values/public.xml"), "w") as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- written by src/build/pin-resources.py -->\n<resources>\n')
    for t, n in sorted(found | lib):
        if n.replace(".", "_") in r.get(t, {}):
            f.write(f'    <public type="{t}" name="{n}" id="0x{r[t][n.replace(".", "_")] & 0xffffffff:08x}"/>\n')
    pins = open(os.path.join(RES, "values/aapt1_type_pins.xml")).read()
    for t, i in LIBRARY_TYPE_PINS.items():
        if f'name="aapt1_pin_{t}"' in pins:
            f.write(f'    <public type="{t}" name="aapt1_pin_{t}" id="0x{i:08x}"/>\n')
    f.write("</resources>\n")
if missing:
    print("not in R.java:", ", ".join(missing))
    sys.exit(1)
