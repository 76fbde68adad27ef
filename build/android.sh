#!/usr/bin/env bash
# Android steps of the Maven build (see pom.xml):
#   unpack  - unpack every AAR that Maven resolved (and React Native's, from its npm package) into target/aars/<name>,
#             their classes into target/aar-classes (test AARs into target/test-classes); the pom then syncs
#             target/classes to target/aar-classes, so no class of a source that left the build stays behind
#   aapt    - Debian's aapt makes io.moreless.tide2.R, com.friendnew.natr.R and the libraries' R classes, and the
#             resource apk that Robolectric reads
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
target=$root/target
aars=$target/aars
rn_version=0.61.5

unpack_aar() { # aar-file name classes-dir
  local dir=$aars/$2
  [ "$dir/.unpacked" -nt "$1" ] && return 0 # unpacked since this AAR was copied
  rm -rf "$dir" && mkdir -p "$dir" "$3"
  unzip -q -o "$1" -d "$dir"
  # aapt 1 rejects aapt2's <id name="x"/> shorthand
  if [ -d "$dir/res" ]; then
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
  fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$3" -x 'META-INF/MANIFEST.MF'
  done
  touch "$dir/.unpacked"
}

react_native_aar() {
  local cache=${TIDE_BUILD_CACHE:-$HOME/.cache/tide-build}
  local aar=$cache/react-native-$rn_version.aar
  if [ ! -f "$aar" ]; then
    mkdir -p "$cache" && local tmp && tmp=$(mktemp -d)
    (cd "$tmp" && npm pack --silent "react-native@$rn_version" >/dev/null &&
      tar xzf "react-native-$rn_version.tgz" "package/android/com/facebook/react/react-native/$rn_version/react-native-$rn_version.aar")
    mv "$tmp/package/android/com/facebook/react/react-native/$rn_version/react-native-$rn_version.aar" "$aar"
    rm -rf "$tmp"
  fi
  echo "$aar"
}

case "$1" in
unpack)
  for aar in "$target"/aar-main/*.aar; do
    unpack_aar "$aar" "$(basename "$aar" .aar)" "$target/aar-classes"
  done
  unpack_aar "$(react_native_aar)" com.facebook.react.react-native "$target/aar-classes"
  for aar in "$target"/aar-test/*.aar; do
    [ -f "$target/aar-main/$(basename "$aar")" ] || unpack_aar "$aar" "test/$(basename "$aar" .aar)" "$target/test-classes"
  done
  ;;
aapt)
  args=() packages=com.friendnew.natr
  for dir in "$aars"/*/; do
    [ -d "$dir/res" ] || continue
    args+=(-S "$dir/res")
    packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  done
  assets=()
  [ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
  mkdir -p "$target/generated-sources/r"
  aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk -S "$root/src/main/res" "${args[@]}" "${assets[@]}" \
    --custom-package io.moreless.tide2 --extra-packages "$packages" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
  ;;
esac
