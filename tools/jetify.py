#!/usr/bin/env python3
"""Points library class files built against the old Android support library at the AndroidX
classes that replace them (what Android's Jetifier does for an app build). Glide 4.8 is such a
library: its Glide.with(Fragment) and friends take android.support types. Rewrites the class
names inside each class file's constant pool, in place; running it twice changes nothing.
Usage: jetify.py DIR..."""
import os, struct, sys

MAP = [  # longest prefixes first
    (b'android/support/v4/util/Pools', b'androidx/core/util/Pools'),
    (b'android/support/v4/util/', b'androidx/collection/'),
    (b'android/support/v4/app/', b'androidx/fragment/app/'),
    (b'android/support/v4/content/res/', b'androidx/core/content/res/'),
    (b'android/support/v4/content/', b'androidx/core/content/'),
    (b'android/support/v7/view/', b'androidx/appcompat/view/'),
    (b'android/support/v7/content/res/', b'androidx/appcompat/content/res/'),
    (b'android/support/annotation/', b'androidx/annotation/'),
]
SIZES = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}


def jetify(data):
    count = struct.unpack_from('>H', data, 8)[0]
    out = [data[:10]]
    pos, i, changed = 10, 1, False
    while i < count:
        tag = data[pos]
        if tag == 1:
            n = struct.unpack_from('>H', data, pos + 1)[0]
            s = data[pos + 3:pos + 3 + n]
            t = s
            for old, new in MAP:
                t = t.replace(old, new)
            changed |= t != s
            out.append(bytes([1]) + struct.pack('>H', len(t)) + t)
            pos += 3 + n
        else:
            out.append(data[pos:pos + 1 + SIZES[tag]])
            pos += 1 + SIZES[tag]
        i += 2 if tag in (5, 6) else 1
    out.append(data[pos:])
    return b''.join(out) if changed else None


for top in sys.argv[1:]:
    for d, _, files in os.walk(top):
        for f in files:
            if f.endswith('.class'):
                p = os.path.join(d, f)
                with open(p, 'rb') as fh:
                    new = jetify(fh.read())
                if new is not None:
                    with open(p, 'wb') as fh:
                        fh.write(new)
