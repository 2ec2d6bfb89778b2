#!/usr/bin/env bash
# 构建的 Android 部分 (没有 Android 插件): 解开 target/aars 与 target/test-aars 中的 aar,
# 把各自的 classes.jar 解到 target/classes 或 target/test-classes, 再用 aapt 编译资源,
# 生成 R 与 target/resources.ap_, 并写出 Robolectric 读取的 test_config.properties。
set -euo pipefail
cd "$(dirname "$0")"
root=$PWD
out=$root/target
rm -rf "$out/aar" "$out/generated-sources/r"
mkdir -p "$out/aar" "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/r"

res=(-S src/main/res)
packages=()
for aar in "$out"/aars/*.aar "$out"/test-aars/*.aar; do
    dir=$out/aar/$(basename "$aar" .aar)
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    classes=$out/classes
    case "$aar" in "$out"/test-aars/*) classes=$out/test-classes ;; esac
    if [ -f "$dir/classes.jar" ]; then
        (cd "$classes" && jar xf "$dir/classes.jar" && rm -rf META-INF)
    fi
    if [ "$classes" = "$out/classes" ]; then
        if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
    fi
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$out/generated-sources/r" -F "$out/resources.ap_" \
    --extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)"

cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_resource_apk=$out/resources.ap_
android_custom_package=com.ixnoza.master
PROPS
