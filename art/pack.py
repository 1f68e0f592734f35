"""Packs everything under art/ (except this script) into src/main/assets/Asset.oga.

Usage, from the repo root: python3 art/pack.py
The result is a zip with a directory entry before the files in each folder, fixed timestamps and
sorted names, every byte XOR 0x7F, as AssetExtractor reads it.
"""
import io
import os
import zipfile

ART = os.path.dirname(os.path.abspath(__file__))
OUT = os.path.join(ART, "..", "src", "main", "assets", "Asset.oga")
STAMP = (1980, 1, 1, 0, 0, 0)

names = []
for folder, dirs, files in os.walk(ART):
    rel = os.path.relpath(folder, ART).replace(os.sep, "/")
    if rel != ".":
        names.append(rel + "/")
    names += [f if rel == "." else rel + "/" + f for f in files if not (rel == "." and f == "pack.py")]

buf = io.BytesIO()
with zipfile.ZipFile(buf, "w") as z:
    for name in sorted(names):
        info = zipfile.ZipInfo(name, STAMP)
        if name.endswith("/"):
            info.external_attr = 0o40755 << 16
            z.writestr(info, b"")
        else:
            info.external_attr = 0o644 << 16
            info.compress_type = zipfile.ZIP_DEFLATED
            with open(os.path.join(ART, name), "rb") as f:
                z.writestr(info, f.read())

os.makedirs(os.path.dirname(OUT), exist_ok=True)
with open(OUT, "wb") as f:
    f.write(bytes(b ^ 0x7F for b in buf.getvalue()))
