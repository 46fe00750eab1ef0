#!/bin/sh
# Builds the app and starts it under Robolectric with the gateway stand-in (see README.md).
set -e
cd "$(dirname "$0")"
mvn -q -B test-compile
exec java -Djava.library.path=target/native -Drobolectric.usePreinstrumentedJars=false --add-opens java.base/java.io=ALL-UNNAMED \
    -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" com.seldarex.emm.demo.host.Start
