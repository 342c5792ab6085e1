#!/usr/bin/env bash
# Starts an Eclipse IDE workbench with this plug-in installed, all bundles taken from Maven Central; needs a display.
set -e
cd "$(dirname "$0")"
ide=$PWD/target/ide
rm -rf "$ide"
mvn -B -q package -DskipTests dependency:copy-dependencies -DincludeScope=compile -DoutputDirectory="$ide/plugins"
cp target/com.privavik.javascript.debug-*.jar "$ide/plugins"
bundles=
for jar in "$ide"/plugins/*.jar; do
	unzip -p "$jar" META-INF/MANIFEST.MF | grep -q Bundle-SymbolicName || continue
	case ${jar##*/} in
		org.eclipse.osgi-*|org.eclipse.equinox.launcher-*) continue ;;
		org.apache.felix.scr-*) start=@1:start ;;
		org.eclipse.equinox.common-*|org.eclipse.equinox.event-*) start=@2:start ;;
		org.eclipse.core.runtime-*) start=@4:start ;;
		*) start= ;;
	esac
	bundles=$bundles${bundles:+,}reference:file:$jar$start
done
mkdir "$ide/configuration"
printf 'osgi.framework=file:%s\nosgi.bundles=%s\n' "$(ls "$ide"/plugins/org.eclipse.osgi-*.jar)" "$bundles" > "$ide/configuration/config.ini"
exec java -jar "$ide"/plugins/org.eclipse.equinox.launcher-*.jar -install "$ide" -configuration "$ide/configuration" \
	-data target/workspace -application org.eclipse.ui.ide.workbench
