#!/usr/bin/env bash
# Run by exec-maven-plugin (generate-sources). AAR classes -> target/(test-)classes; aapt2 compile+link
# with the ids of the committed src/main/java/**/R.java pinned (--stable-ids) -> target/resources.ap_;
# R.java for every other AAR package -> target/generated-sources/r; Robolectric test_config.properties.
set -euo pipefail
cd "${1:-.}"
AAPT2=${AAPT2:-aapt2}
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=src/main/AndroidManifest.xml T=target GEN=target/generated-sources/r
PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
command -v "$AAPT2" >/dev/null || { echo "build-res: $AAPT2 missing: apt-get install aapt" >&2; exit 1; }
[ -f "$FW" ] || { echo "build-res: $FW missing: apt-get install android-framework-res" >&2; exit 1; }
rm -rf $T/aar-exploded $T/flat $GEN
mkdir -p $T/aar-exploded $T/flat $GEN $T/classes $T/test-classes/com/android/tools

# 1+2. AARs: classes, res, R packages
OVERLAYS=() LIBS=()
for aar in $T/aar/main/*.aar $T/aar/test/*.aar; do
  [ -e "$aar" ] || continue
  n=$(basename "$aar" .aar); x=$T/aar-exploded/$n
  [ -d "$x" ] && continue                         # target/aar/test repeats the main AARs
  mkdir -p "$x" && unzip -q -o "$aar" -d "$x"
  case $aar in */main/*) out=$T/classes ;; *) out=$T/test-classes ;; esac
  for j in "$x"/classes.jar "$x"/libs/*.jar; do if [ -f "$j" ]; then unzip -q -o "$j" -d "$out"; fi; done
  rm -f $out/module-info.class
  [ $out = $T/classes ] || continue                 # test AARs: classes only
  if [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then
    "$AAPT2" compile --dir "$x/res" -o $T/flat/$n.zip; OVERLAYS+=(-R $T/flat/$n.zip); fi
  if [ -s "$x/R.txt" ]; then LIBS+=("$n"); fi
done
"$AAPT2" compile --dir src/main/res -o $T/flat/app.zip
LINK=(link -I "$FW" --manifest "$MANIFEST" --auto-add-overlay "${OVERLAYS[@]}" -R $T/flat/app.zip)

# 3. committed R.java -> "type field value" ("styleable Name {a,b,..}" for arrays), decimal
num='function num(s, i, v) { if (s !~ /^0[xX]/) return s + 0; s = tolower(substr(s, 3)); v = 0
  for (i = 1; i <= length(s); i++) v = v * 16 + index("0123456789abcdef", substr(s, i, 1)) - 1; return v }
  function arr(s, n, a, i, o) { gsub(/[{} \t]/, "", s); n = split(s, a, ","); o = ""
  for (i = 1; i <= n; i++) if (a[i] != "") o = o (o == "" ? "" : ",") num(a[i]); return "{" o "}" }'
COMMITTED=$(find src/main/java -name R.java | sort)
awk "$num"'
  inc { if (!sub(/^([^*]|\*+[^*\/])*\*+\//, "")) next; inc = 0 }          # inside /* ... */
  { gsub(/\/\*([^*]|\*+[^*\/])*\*+\//, ""); if (sub(/\/\*.*/, "")) inc = 1; sub(/\/\/.*/, "") }
  acc != "" { acc = acc $0; if (acc ~ /}/) { emit(acc); acc = "" }; next }
  /class[ \t]+[A-Za-z_]/ { t = $0; sub(/.*class[ \t]+/, "", t); sub(/[^A-Za-z0-9_].*/, "", t) }
  /int[ \t]*\[\][ \t]*[A-Za-z0-9_]+[ \t]*=/ { if ($0 ~ /}/) emit($0); else acc = $0; next }
  /int[ \t]+[A-Za-z0-9_]+[ \t]*=[ \t]*[0-9xXa-fA-F]+[ \t]*;/ { s = $0; sub(/.*int[ \t]+/, "", s)
    f = s; sub(/[ \t]*=.*/, "", f); v = s; sub(/.*=[ \t]*/, "", v); sub(/[ \t]*;.*/, "", v); print t, f, num(v) }
  function emit(s, f) { f = s; sub(/.*int[ \t]*\[\][ \t]*/, "", f); sub(/[ \t]*=.*/, "", f)
    sub(/^[^{]*/, "", s); sub(/}.*/, "}", s); print t, f, arr(s) }' $COMMITTED | sort -u > $T/committed-ids.txt
# field names -> resource names (Base_CardView -> Base.CardView) from an unpinned link
"$AAPT2" "${LINK[@]}" -o $T/names.ap_ --emit-ids $T/names.txt
awk 'FNR == NR { split($1, a, ":"); split(a[2], b, "/"); f = b[2]; gsub(/[.:-]/, "_", f); real[b[1] " " f] = $1; next }
  $1 == "styleable" { next }
  ($1 " " $2) in real { printf "%s = 0x%08x\n", real[$1 " " $2], $3; next }
  { missing++ }
  END { if (missing) print "build-res: " missing " committed ids have no resource (not used by the code)" > "/dev/stderr" }' \
  $T/names.txt $T/committed-ids.txt | sort -u > $T/stable-ids.txt
rm -f $T/names.ap_

# 4. the real link; every committed entry must equal aapt2's R.txt
"$AAPT2" "${LINK[@]}" -o $T/resources.ap_ --stable-ids $T/stable-ids.txt --output-text-symbols $T/R.txt
awk "$num"'FNR == NR { v = $4; for (i = 5; i <= NF; i++) v = v $i; if (v ~ /^{/) v = arr(v); else v = num(v)
    val[$2 " " $3] = v; next }
  !(($1 " " $2) in val) { next }
  val[$1 " " $2] != $3 { print "build-res: committed R." $1 "." $2 " = " $3 ", compiled: " val[$1 " " $2] > "/dev/stderr"; bad = 1 }
  END { exit bad }' $T/R.txt $T/committed-ids.txt

# 5. R.java per package (final ids, the library's own symbol list); committed ones win
genr() { # genr <package> <symbol list in R.txt format>
  local f=$GEN/$(echo "$1" | tr . /)/R.java
  if [ -f "src/main/java/${f#$GEN/}" ]; then return 0; fi
  mkdir -p "$(dirname "$f")"
  awk -v pkg="$1" 'FNR == NR { want[$2 " " $3] = 1; next }
    ($2 " " $3) in want { t = $2; n = $3; $1 = $2 = $3 = ""; sub(/^ +/, ""); if (!(t in body)) ts[++nt] = t
      body[t] = body[t] "    public static final int" ($0 ~ /^{/ ? "[] " : " ") n " = " $0 ";\n" }
    END { print "package " pkg ";\n\npublic final class R {"
      for (i = 1; i <= nt; i++) printf "  public static final class %s {\n%s  }\n", ts[i], body[ts[i]]
      print "}" }' "$2" $T/R.txt > "$f"
}
genr "$PKG" $T/R.txt
for n in "${LIBS[@]}"; do
  genr "$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $T/aar-exploded/$n/AndroidManifest.xml | head -1)" $T/aar-exploded/$n/R.txt
done

# 6. Robolectric build-system properties
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  "$PWD/$MANIFEST" "$PWD/$T/resources.ap_" "$PKG" > $T/test-classes/com/android/tools/test_config.properties
echo "build-res: $(wc -l < $T/stable-ids.txt) ids pinned, ${#LIBS[@]} library R classes, $T/resources.ap_"
