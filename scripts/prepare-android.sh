#!/usr/bin/env bash
# Runs in generate-sources (maven-antrun): unpacks the AARs that Maven resolved (classes into the
# class output folders, resources for aapt) and makes R with Debian's aapt from src/main/res and the
# libraries' resources. Arguments: basedir, build directory, path of the android-all jar.
set -euo pipefail
base=$1; target=$2; androidall=$3
fw=/usr/share/android-framework-res/framework-res.apk
aar=$target/aar; gen=$target/generated-sources/r
mkdir -p "$aar" "$target/classes" "$target/test-classes" "$gen"

unpack() { # $1 aar file, $2 class folder
    local d=$aar/$(basename "$1" .aar)
    if [ ! -d "$d" ]; then
        unzip -qo "$1" -d "$d"
        if [ -d "$d/res" ]; then # aapt 1 takes <item type="id"> only
            { grep -rl '<id name=' "$d/res" || true; } | xargs -r sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g'
        fi
    fi
    local stamp=$2/.aar-$(basename "$d")
    [ -f "$stamp" ] && return
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
        if [ -f "$j" ]; then unzip -qo "$j" -d "$2" -x 'META-INF/*' > /dev/null 2>&1 || [ $? = 11 ]; fi
    done
    touch "$stamp"
}

main=$(tr ':' '\n' < "$target/aars-main.txt" | grep '\.aar$' || true)
for f in $main; do unpack "$f" "$target/classes"; done
for f in $(tr ':' '\n' < "$target/aars-test.txt" | grep '\.aar$' || true); do
    grep -qxF "$f" <<< "$main" || unpack "$f" "$target/test-classes"
done

# android.R constants that the API-29 framework-res.apk lacks, as a small framework apk of
# placeholders at their real ids, so that newer libraries' resources link.
extra=$target/framework-extra
if [ ! -f "$extra/extra.apk" ]; then
    mkdir -p "$extra/res/values"
    aapt dump resources "$fw" | sed -n 's/.*spec resource 0x[0-9a-f]* android:\^*\([a-z]*\)[a-z-]*\(\/[A-Za-z0-9_.]*\):.*/\1\2/p' | sort -u > "$extra/have.txt"
    for t in attr color dimen bool integer id string drawable; do
        javap -cp "$androidall" -constants "android.R\$$t" | sed -n "s/.*public static final int \([A-Za-z0-9_]*\) = \([0-9-]*\);/$t \1 \2/p"
    done > "$extra/all.txt"
    python3 - "$extra" <<'PY'
import sys
d = sys.argv[1]
have = set(open(d + "/have.txt").read().split())
val = {"attr": '<attr name="%s" format="reference|string|integer|boolean|color|float|dimension|fraction"/>',
       "color": '<color name="%s">#000000</color>', "dimen": '<dimen name="%s">0dp</dimen>',
       "bool": '<bool name="%s">false</bool>', "integer": '<integer name="%s">0</integer>',
       "id": '<item type="id" name="%s"/>', "string": '<string name="%s"></string>',
       "drawable": '<drawable name="%s">#00000000</drawable>'}
out = ['<?xml version="1.0" encoding="utf-8"?>', '<resources>']
for line in open(d + "/all.txt"):
    t, name, rid = line.split()
    if t + "/" + name in have:
        continue
    out.append(val[t] % name)
    out.append('<public type="%s" name="%s" id="0x%08x"/>' % (t, name, int(rid) & 0xffffffff))
out.append('</resources>')
open(d + "/res/values/extra.xml", "w").write("\n".join(out))
open(d + "/AndroidManifest.xml", "w").write('<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>')
PY
    aapt package -f -x -M "$extra/AndroidManifest.xml" -S "$extra/res" -I "$fw" -F "$extra/extra.apk"
fi

res=(-S "$base/src/main/res"); pkgs=()
for d in "$aar"/*/; do
    [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs+=("$p")
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res[@]}" \
    -A "$base/src/main/assets" -I "$extra/extra.apk" -I "$fw" -J "$gen" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$target/resources.ap_" 2> "$target/aapt.log" \
    || { grep -v '^ResourceType W' "$target/aapt.log"; exit 1; }
