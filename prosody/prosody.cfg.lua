-- The app's chat server (Debian's prosody), for the start and the tests; prosody/start.sh starts it.
-- XmppTool connects to 127.0.0.1:5222, domain "localhost", PLAIN login without TLS.
run_as_root = true
pidfile = "/tmp/sns-prosody/prosody.pid"
data_path = "/tmp/sns-prosody/data"
log = { info = "/tmp/sns-prosody/prosody.log" }
certificates = "/tmp/sns-prosody"
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
modules_enabled = { "roster"; "saslauth"; "disco"; "ping"; "posix" }
modules_disabled = { "s2s" }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"

VirtualHost "localhost"
