#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml: one <public> line for each resource that src/main/res
defines, with the id the first commit's R classes give it, and res/values/ids.xml declaring every id
of the R classes. Run from the project root after adding or removing a resource."""
import os, re, sys
from xml.etree import ElementTree as ET

RES = 'src/main/res'
R_JAVA = 'src/main/java/com/fennelin/ps/lockscreen7/R.java'

def read_r():
    ids, kind = {}, None
    for line in open(R_JAVA, encoding='utf-8'):
        m = re.match(r'\s*public static final class (\w+)', line)
        if m:
            kind = m.group(1)
            continue
        m = re.match(r'\s*public static final int (\w+) = (0x[0-9a-fA-F]+);', line)
        if m and kind != 'styleable':
            ids[(kind, m.group(1))] = m.group(2)
    return ids

def defined():
    found = set()
    for d in sorted(os.listdir(RES)):
        path = os.path.join(RES, d)
        kind = d.split('-')[0]
        for f in sorted(os.listdir(path)):
            if kind != 'values':
                found.add((kind, f.split('.')[0]))
                continue
            if f in ('public.xml',):
                continue
            root = ET.parse(os.path.join(path, f)).getroot()
            for el in root.iter():
                name = el.get('name')
                if not name or el is root:
                    continue
                tag = el.tag
                if tag in ('string-array', 'integer-array', 'array'):
                    found.add(('array', name))
                elif tag == 'item' and el.get('type'):
                    found.add((el.get('type'), name))
                elif tag == 'attr' and not name.startswith('android:'):
                    found.add(('attr', name))
                elif tag in ('string', 'color', 'dimen', 'style', 'bool', 'integer', 'drawable'):
                    found.add((tag, name))
    return found

def main():
    ids = read_r()
    os.makedirs(os.path.join(RES, 'values'), exist_ok=True)
    with open(os.path.join(RES, 'values', 'ids.xml'), 'w', encoding='utf-8') as out:
        out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        for (kind, name) in sorted(k for k in ids if k[0] == 'id'):
            out.write('    <item type="id" name="%s"/>\n' % name)
        out.write('</resources>\n')
    lines, missing = [], []
    for kind, name in sorted(defined()):
        rid = ids.get((kind, name.replace('.', '_')))
        if rid is None:
            missing.append('%s/%s' % (kind, name))
        elif kind != 'id':
            lines.append('    <public type="%s" name="%s" id="%s"/>\n' % (kind, name, rid))
    for (kind, name), rid in sorted(ids.items()):
        if kind == 'id':
            lines.append('    <public type="id" name="%s" id="%s"/>\n' % (name, rid))
    with open(os.path.join(RES, 'values', 'public.xml'), 'w', encoding='utf-8') as out:
        out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        out.writelines(lines)
        out.write('</resources>\n')
    if missing:
        print('not in the R classes: ' + ', '.join(missing), file=sys.stderr)
        sys.exit(1)

main()
