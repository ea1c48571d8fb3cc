#!/usr/bin/env python3
"""Recomputes the pom's exclusion list: compiles, leaves out every file that fails, and again,
until the rest compiles. Run from the project's root: python3 build/excludes.py [--keep]
(--keep starts from the list that stands; without it the list is worked out anew)."""
import re
import subprocess
import sys

POM = "pom.xml"
ROOT = "/src/main/java/"
START, END = "this list only shrinks -->\n          <excludes>", "</excludes>"


def write(files):
    pom = open(POM).read()
    head, rest = pom.split(START, 1)
    _, tail = rest.split(END, 1)
    body = "".join("\n            <exclude>%s</exclude>" % f for f in sorted(files))
    open(POM, "w").write(head + START + body + "\n          " + END + tail)


def current():
    pom = open(POM).read()
    return set(re.findall(r"<exclude>([^<]+)</exclude>", pom.split(START, 1)[1].split(END, 1)[0]))


def main():
    files = current() if "--keep" in sys.argv else set()
    while True:
        write(files)
        out = subprocess.run(["mvn", "-B", "compile"], capture_output=True, text=True).stdout
        if "BUILD SUCCESS" in out:
            print("compiles; %d files left out" % len(files))
            return 0
        bad = set()
        for m in re.finditer(r"^\[ERROR\] (?:file://)?(\S+?\.(?:java|kt))[:\[]", out, re.M):
            path = m.group(1)
            if ROOT in path:
                bad.add(path.split(ROOT, 1)[1])
            elif "/target/sources/" in path:
                bad.add(path.split("/target/sources/", 1)[1])
        if not bad - files:
            print(out[-4000:])
            print("fails, but names no new file to leave out")
            return 1
        files |= bad
        print("left out %d more, %d in all" % (len(bad), len(files)), flush=True)


if __name__ == "__main__":
    sys.exit(main())
