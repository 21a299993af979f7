#!/usr/bin/env bash
# Builds the plug-in, gathers an Eclipse 4.34 workbench from Maven Central's bundles beside it
# (target/eclipse) and starts that workbench with the plug-in installed.
# Usage: ./start.sh [workspace folder]   (default: target/workspace)
set -euo pipefail
cd "$(dirname "$0")"
workspace=$(realpath -m "${1:-target/workspace}")
mvn -B -q -DskipTests -Pworkbench package
eclipse=$PWD/target/eclipse
plugins=$eclipse/plugins

# Jars that carry no OSGi headers get them, under the names that the Eclipse bundles require.
headers() {
	local jar name=$2 version packages
	jar=$(ls "$plugins"/$1-[0-9]*.jar)
	unzip -p "$jar" META-INF/MANIFEST.MF | grep -q '^Bundle-SymbolicName' && return
	version=$(basename "$jar" .jar); version=${version##*-}
	packages=$(unzip -Z1 "$jar" | { grep '\.class$' || true; } | sed 's|/[^/]*$||' | sort -u | tr / . | sed "s/\$/;version=\"$version\"/" | paste -sd, -)
	{
		printf 'Bundle-ManifestVersion: 2\nBundle-SymbolicName: %s\nBundle-Version: %s\nDynamicImport-Package: *\n' "$name" "$version"
		[ -z "$packages" ] || echo "Export-Package: $packages" | fold -w 70 | sed '2,$s/^/ /'
	} > "$eclipse/manifest.mf"
	jar ufm "$jar" "$eclipse/manifest.mf" 2>/dev/null
}
headers batik-css org.apache.batik.css
headers batik-util org.apache.batik.util
headers batik-constants org.apache.batik.constants
headers batik-i18n org.apache.batik.i18n
headers batik-shared-resources org.apache.batik.shared.resources
headers xmlgraphics-commons org.apache.xmlgraphics
headers sac org.w3c.css.sac
headers commonmark org.commonmark
headers commonmark-ext-gfm-tables org.commonmark-gfm-tables
headers commons-logging org.apache.commons.logging
headers xml-apis-ext org.w3c.dom.ext

# commons-jxpath resolves once its imports of servlets, beanutils and jdom are optional.
jxpath=$(ls "$plugins"/commons-jxpath-*.jar)
if ! unzip -p "$jxpath" META-INF/MANIFEST.MF | grep -q 'resolution:=optional'; then
	imports=$(unzip -p "$jxpath" META-INF/MANIFEST.MF | tr -d '\r' | awk '/^ /{l=l substr($0,2);next}{print l; l=$0}END{print l}' |
		sed -n 's/^Import-Package: //p' | tr , '\n' |
		sed -E '/^(javax\.servlet|org\.apache\.commons\.beanutils|org\.jdom)/s/$/;resolution:=optional/' | paste -sd, -)
	echo "Import-Package: $imports" | fold -w 70 | sed '2,$s/^/ /' > "$eclipse/manifest.mf"
	jar ufm "$jxpath" "$eclipse/manifest.mf" 2>/dev/null
fi

# configuration/config.ini: every bundle by reference, the plug-in among them.
bundles=
for jar in "$plugins"/*.jar target/org.brivibex.eclipse.plugin.mbean-*.jar; do
	jar=$(realpath "$jar")
	case $(basename "$jar") in
	org.eclipse.osgi-[0-9]*) continue ;;
	org.apache.felix.scr-* | org.eclipse.equinox.common-* | org.eclipse.equinox.event-*) start=@2:start ;;
	org.eclipse.core.runtime-*) start=@start ;;
	*) start= ;;
	esac
	bundles="$bundles${bundles:+,}reference:file:$jar$start"
done
mkdir -p "$eclipse/configuration"
cat > "$eclipse/configuration/config.ini" <<INI
osgi.bundles=$bundles
osgi.bundles.defaultStartLevel=4
eclipse.application=org.eclipse.ui.ide.workbench
INI

exec java -jar "$plugins"/org.eclipse.osgi-[0-9]*.jar -configuration "$eclipse/configuration" -clean -data "$workspace" -consoleLog
