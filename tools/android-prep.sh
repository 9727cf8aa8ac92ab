#!/usr/bin/env bash
# Called by exec-maven-plugin in the generate-sources phase (see pom.xml).
#  1. unpacks every AAR dependency (lists written by dependency:build-classpath) into target/aars/
#  2. extracts each AAR's classes.jar + libs/*.jar into target/classes (main AARs) or
#     target/test-classes (test-only AARs, e.g. androidx.test:monitor), so kotlinc, javac and
#     surefire all see them
#  3. makes the AAR + app res/ digestible for Debian's aapt (v1) -- on copies under target/
#  4. runs aapt: app R.java + text symbols + compiled resource APK (target/resources.ap_)
#     (plus a full R for each package in EXTRA_R_PACKAGES, e.g. the app's own core package)
#  5. writes one R.java per library package, holding the symbols of that library's R.txt with
#     the final IDs of the app (what AGP does); R_MODE=extra-packages uses aapt --extra-packages
#     instead (every library R gets every symbol: ~2 MB of source per library package).
set -euo pipefail

: "${PROJECT_DIR:?}" "${BUILD_DIR:?}"
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
RESOURCE_APK=${RESOURCE_APK:-$BUILD_DIR/resources.ap_}
MANIFEST=${MANIFEST:-$PROJECT_DIR/src/main/AndroidManifest.xml}
APP_RES=${APP_RES:-$PROJECT_DIR/src/main/res}
APP_ASSETS=${APP_ASSETS:-$PROJECT_DIR/src/main/assets}
R_MODE=${R_MODE:-rtxt}
VERBOSE=${ANDROID_PREP_VERBOSE:-0}

log() { [ "$VERBOSE" = 1 ] && echo "android-prep: $*" || true; }
die() { echo "android-prep: ERROR: $*" >&2; exit 1; }

command -v "$AAPT" >/dev/null || die "'$AAPT' not found (apt-get install aapt android-framework-res)"
[ -f "$FRAMEWORK_RES" ] || die "$FRAMEWORK_RES missing (apt-get install android-framework-res)"
command -v unzip >/dev/null || die "unzip not found (apt-get install unzip)"

AAR_DIR=$BUILD_DIR/aars
GEN_DIR=$BUILD_DIR/generated-sources/r
SYM_DIR=$BUILD_DIR/r-symbols
ASSETS_DIR=$BUILD_DIR/merged-assets
APP_RES_COPY=$BUILD_DIR/app-res
CLASSES=$BUILD_DIR/classes
TEST_CLASSES=$BUILD_DIR/test-classes
rm -rf "$AAR_DIR" "$GEN_DIR" "$SYM_DIR" "$ASSETS_DIR" "$APP_RES_COPY"
mkdir -p "$AAR_DIR" "$GEN_DIR" "$SYM_DIR" "$ASSETS_DIR" "$APP_RES_COPY" "$CLASSES" "$TEST_CLASSES"

# ':'-separated list file from dependency:build-classpath -> one path per line. The file has no
# trailing newline: append one, or `while read` silently drops the last AAR.
read_list() { [ -s "$1" ] && { tr ':' '\n' < "$1"; echo; } | sed '/^$/d' || true; }

# <repo>/androidx/core/core/1.6.0/core-1.6.0.aar -> core_core-1.6.0 (group tail + file name)
aar_name() { echo "$(basename "$(dirname "$(dirname "$(dirname "$1")")")")_$(basename "$1" .aar)"; }

manifest_package() { grep -o 'package="[^"]*"' "$1" | head -1 | sed 's/package="\(.*\)"/\1/'; }

# Extract a jar into a class dir. Different libraries may ship the same
# META-INF/<module>.kotlin_module name (e.g. library_release.kotlin_module); keep both by
# renaming the newcomer, otherwise kotlinc loses the top-level functions of one of them.
extract_jar() {
  local jar=$1 dest=$2 tag=$3 tmp km
  tmp=$(mktemp -d)
  unzip -qq -o "$jar" -d "$tmp"
  rm -rf "$tmp/META-INF/MANIFEST.MF" "$tmp"/META-INF/*.SF "$tmp"/META-INF/*.RSA "$tmp"/META-INF/*.DSA \
         "$tmp/META-INF/versions" "$tmp/module-info.class"
  for km in "$tmp"/META-INF/*.kotlin_module; do
    [ -e "$km" ] || continue
    if [ -e "$dest/META-INF/${km##*/}" ] && ! cmp -s "$km" "$dest/META-INF/${km##*/}"; then
      mv "$km" "$tmp/META-INF/${tag}__${km##*/}"
    fi
  done
  cp -a "$tmp"/. "$dest"/
  rm -rf "$tmp"
}

# Rewrite AAPT2-isms that Debian's aapt (v1, Android 10) rejects, in place (copies only):
#  - <id name="x"/>                        -> <item type="id" name="x"/>
#  - <attr format=".." name="android:x"/>  -> <attr name="android:x"/>   (v1: "already defined")
#  - forward references "@id/x" in layouts/xml (v1 needs the id declared first) -> "@+id/x"
aapt1_compat() {
  local res=$1
  find "$res" -path '*/values*/*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<id name="([^"]*)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
  find "$res" -name '*.xml' ! -path '*/values*' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
}

declare -A MAIN_SEEN=() PKG_RTXT=()
RES_ARGS=()
PACKAGES=()
NO_RTXT=()
n_main=0; n_test=0

# ---- 1+2: main AARs -> target/classes, res dirs, packages, R.txt, assets -------------------
while read -r aar; do
  MAIN_SEEN[$aar]=1
  name=$(aar_name "$aar"); dir=$AAR_DIR/$name
  mkdir -p "$dir"; unzip -qq -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && extract_jar "$dir/classes.jar" "$CLASSES" "$name"
  for j in "$dir"/libs/*.jar; do [ -e "$j" ] && extract_jar "$j" "$CLASSES" "$name"; done
  [ -d "$dir/assets" ] && cp -a "$dir/assets/." "$ASSETS_DIR/"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    aapt1_compat "$dir/res"
    RES_ARGS+=(-S "$dir/res")
  fi
  pkg=$(manifest_package "$dir/AndroidManifest.xml")
  if [ -n "$pkg" ]; then
    PACKAGES+=("$pkg")
    if [ -f "$dir/R.txt" ]; then
      [ -s "$dir/R.txt" ] && PKG_RTXT[$pkg]+="$dir/R.txt "
    elif [ -d "$dir/res" ]; then
      NO_RTXT+=("$pkg")   # no symbol list: let aapt write a full R for it
    fi
  fi
  n_main=$((n_main + 1))
  log "  $name ($pkg)"
done < <(read_list "$BUILD_DIR/aar-main.txt")

# ---- test-only AARs (pulled in by robolectric / androidx.test): classes only ----------------
while read -r aar; do
  [ -n "${MAIN_SEEN[$aar]:-}" ] && continue
  name=$(aar_name "$aar"); dir=$AAR_DIR/test/$name
  mkdir -p "$dir"; unzip -qq -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && extract_jar "$dir/classes.jar" "$TEST_CLASSES" "$name"
  for j in "$dir"/libs/*.jar; do [ -e "$j" ] && extract_jar "$j" "$TEST_CLASSES" "$name"; done
  n_test=$((n_test + 1))
  log "  $name (test only)"
done < <(read_list "$BUILD_DIR/aar-test.txt")

# ---- 3: the app's own res/ (written for AGP/aapt2) gets the same treatment, on a copy -------
[ -d "$APP_RES" ] && cp -a "$APP_RES/." "$APP_RES_COPY/"
aapt1_compat "$APP_RES_COPY"
[ -d "$APP_ASSETS" ] && cp -a "$APP_ASSETS/." "$ASSETS_DIR/"   # app assets win

APP_PKG=$(manifest_package "$MANIFEST")
[ -n "$APP_PKG" ] || die "no package attribute in $MANIFEST"

# ---- 4: aapt -------------------------------------------------------------------------------
AAPT_ARGS=(package -f -m --auto-add-overlay --no-version-vectors
  -M "$MANIFEST" -I "$FRAMEWORK_RES"
  -S "$APP_RES_COPY" "${RES_ARGS[@]}"
  -A "$ASSETS_DIR"
  -J "$GEN_DIR" --output-text-symbols "$SYM_DIR"
  -F "$RESOURCE_APK")
if [ "$R_MODE" = extra-packages ]; then
  EXTRA=$(printf '%s\n' "${PACKAGES[@]}" | sort -u | grep -vx "$APP_PKG" | paste -sd: - || true)
else
  EXTRA=$(printf '%s\n' "${NO_RTXT[@]}" ${EXTRA_R_PACKAGES:-} | sed '/^$/d' | sort -u | grep -vx "$APP_PKG" | paste -sd: - || true)
fi
[ -n "$EXTRA" ] && AAPT_ARGS+=(--extra-packages "$EXTRA")
log "$AAPT ${AAPT_ARGS[*]}"
"$AAPT" "${AAPT_ARGS[@]}" || die "aapt failed (command: $AAPT ${AAPT_ARGS[*]})"

# ---- 5: library R classes from their R.txt + the app's final IDs ----------------------------
n_r=0
if [ "$R_MODE" != extra-packages ]; then
  for pkg in "${!PKG_RTXT[@]}"; do
    [ "$pkg" = "$APP_PKG" ] && continue
    out=$GEN_DIR/${pkg//.//}/R.java
    mkdir -p "$(dirname "$out")"
    # shellcheck disable=SC2086
    awk -v pkg="$pkg" '
      FNR == NR { app[$2 " " $3] = $0; next }            # app R.txt: "int attr foo 0x7f010000"
      {
        key = $2 " " $3
        if (key in seen) next
        seen[key] = 1
        if (!(key in app)) { missing++; next }
        line = app[key]; type = $2
        if (!(type in body)) order[++ntypes] = type
        if ($1 == "int[]") {
          v = substr(line, index(line, "{")); gsub(/ +/, " ", v)
          body[type] = body[type] "    public static final int[] " $3 " = " v ";\n"
        } else {
          split(line, f, " ")
          body[type] = body[type] "    public static final int " $3 " = " f[4] ";\n"
        }
      }
      END {
        print "/* Generated by tools/android-prep.sh from the library R.txt + app IDs. */"
        print "package " pkg ";\n\npublic final class R {\n  private R() {}"
        for (i = 1; i <= ntypes; i++) {
          t = order[i]
          printf "  public static final class %s {\n    private %s() {}\n%s  }\n", t, t, body[t]
        }
        print "}"
        # symbols the library was built against but that no longer exist in the merged table
        # (e.g. material 1.4.0 -> appcompat 1.1.0-only drawables): dropped, listed for reference
        if (missing) printf "%s: %d R.txt symbols not in the app table\n", pkg, missing >> missing_log
      }' missing_log="$SYM_DIR/missing-symbols.txt" "$SYM_DIR/R.txt" ${PKG_RTXT[$pkg]} > "$out"
    n_r=$((n_r + 1))
  done
fi

echo "android-prep: $n_main AARs (+$n_test test-only) unpacked; aapt -> $(basename "$RESOURCE_APK"); R classes: $APP_PKG + $n_r library packages ($R_MODE)"
