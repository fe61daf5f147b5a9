#!/usr/bin/env bash
# Build step run by maven-antrun in `initialize`: unpacks the AARs (classes into target/classes),
# makes their resources readable by Debian's aapt v1, compiles the app's resources into
# target/resources.ap_ and com.renvozo.dreamavatar.R, and writes an R class per library package.
set -euo pipefail
T=target
mkdir -p "$T/aar" "$T/classes" "$T/ids/res/values" "$T/generated-sources/r"

for f in "$T"/aar-files/*.aar; do
  n=$(basename "$f" .aar)
  d="$T/aar/$n"
  if [ ! -f "$d/.done" ] || [ "$f" -nt "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$f" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$T/classes" -x 'META-INF/*' 2>/dev/null || true
    # kotlinc finds a library's top-level functions (viewModelScope, lifecycleScope...) through its .kotlin_module
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" 'META-INF/*.kotlin_module' -d "$T/classes" 2>/dev/null || true
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$T/classes" -x 'META-INF/*' 2>/dev/null || true; done
    if [ -d "$d/res" ]; then
      find "$d/res" -name '*.xml' -path '*/values*' -print0 | xargs -0 -r perl -pi -e \
        's/<id name=/<item type="id" name=/g; s/<attr format="[^"]*" name="(android:[^"]+)"/<attr name="$1"/g; s/<attr name="(android:[^"]+)" format="[^"]*"/<attr name="$1"/g'
    fi
    touch "$d/.done"
  fi
done
# support-compat and the other support-library AARs (SmartRefreshLayout's class references): classes only
rm -rf "$T"/aar/support-compat-*/res "$T"/aar/viewpager-28*/res "$T"/aar/customview-28*/res "$T"/aar/coordinatorlayout-28*/res "$T"/aar/design-28*/res "$T"/aar/recyclerview-v7-*/res

# every @id used anywhere, declared once
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  cat /dev/null $(find src/main/res "$T"/aar/*/res -name '*.xml' 2>/dev/null) 2>/dev/null \
    | grep -oE '@(\+)?id/[A-Za-z0-9_]+' | sed -E 's/@\+?id\///' | sort -u \
    | sed 's/.*/  <item type="id" name="&"\/>/'
  echo '</resources>'
} > "$T/ids/res/values/ids.xml"

S_ARGS=(-S src/main/res)
for d in "$T"/aar/*/; do [ -d "$d/res" ] && S_ARGS+=(-S "$d/res"); done
S_ARGS+=(-S "$T/ids/res")
A_ARGS=()
[ -d src/main/assets ] && A_ARGS=(-A src/main/assets)

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${S_ARGS[@]}" "${A_ARGS[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" --output-text-symbols "$T"

python3 build/library-r.py "$T"
