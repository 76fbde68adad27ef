#!/usr/bin/env python3
"""Adds to build/excluded-sources.txt every first-commit source that fails to compile, until the build compiles.

Run from the project's root after a change that breaks files (the list should only shrink: remove a file's line
once it compiles). Stops with the errors when they are in stubs/ or generated code, which are the project's own."""
import os, re, subprocess, sys

LIST = 'build/excluded-sources.txt'
SRC = os.path.abspath('src/main/java')
BUILD_SRC = os.path.abspath('target/build-src')
KOTLIN = re.compile(r'\[java\] (\S+\.kt):\d+:\d+: error:')
JAVAC = re.compile(r'\[ERROR\] (/\S+\.java):\[\d+,\d+\]')

def failing(log):
    files = set()
    for m in list(KOTLIN.finditer(log)) + list(JAVAC.finditer(log)):
        path = os.path.abspath(m.group(1))
        if not path.startswith(BUILD_SRC + '/'):
            sys.exit(f'error outside the first commit\'s sources: {path}\n' + log[-4000:])
        files.add(os.path.relpath(path, BUILD_SRC))
    return files

def main():
    excluded = [l.strip() for l in open(LIST) if l.strip()] if os.path.exists(LIST) else []
    while True:
        run = subprocess.run(['mvn', '-o', '-B', 'compile'] + sys.argv[1:], capture_output=True, text=True)
        if run.returncode == 0:
            print(f'compiles; {len(excluded)} files left out')
            return
        files = failing(run.stdout) - set(excluded)
        if not files:
            sys.exit('build fails with no file to leave out:\n' + run.stdout[-4000:])
        print(f'leaving out {len(files)} more')
        excluded = sorted(set(excluded) | files)
        open(LIST, 'w').write(''.join(f + '\n' for f in excluded))

main()
