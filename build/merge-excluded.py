#!/usr/bin/env python3
"""git merge driver for build/excluded/*.txt: a file that either side brought into the build
(removed from the list) stays in; a file that either side added to the list stays out."""
import sys
base, ours, theirs = (open(p).read().splitlines() for p in sys.argv[1:4])
b = set(base)
kept = [l for l in ours if l not in b or l in theirs]
kept += [l for l in theirs if l not in b and l not in kept]
open(sys.argv[2], 'w').write(''.join(l + '\n' for l in sorted(set(kept))))
