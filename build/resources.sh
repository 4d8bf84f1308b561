#!/usr/bin/env bash
# Unpacks the .aar libraries that Maven copied to target/aars (classes into target/classes or
# target/test-classes), then makes R and target/app-resources.apk with aapt from the app's and
# the libraries' resources. Argument: the framework-res.apk to compile against.
set -euo pipefail
cd "$(dirname "$0")/.."
framework=$1
t=target
mkdir -p $t/classes $t/test-classes $t/generated-sources/aapt
res_args=() packages=()
for scope in main test; do
  [ -d $t/aars/$scope ] || continue
  out=$t/classes; [ $scope = test ] && out=$t/test-classes
  while IFS= read -r aar; do
    # the test scope's list holds the main ones too
    [ $scope = test ] && [ -f "$t/aars/main/${aar#$t/aars/test/}" ] && continue
    dir=$t/aar-unpacked/$scope/$(basename "$aar" .aar)
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d $out -x 'META-INF/*'
    done
    [ $scope = main ] || continue
    if [ -d "$dir/res" ]; then
      # aapt v1 does not know two aapt2 forms
      find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' {} +
      res_args+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
      packages+=("$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  done < <(find $t/aars/$scope -name '*.aar' | sort)
done
extra=()
[ ${#packages[@]} -gt 0 ] && extra=(--extra-packages "$(IFS=:; echo "${packages[*]}")")
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
  -J $t/generated-sources/aapt -F $t/app-resources.apk -S src/main/res "${res_args[@]}" "${assets[@]}" "${extra[@]}"
