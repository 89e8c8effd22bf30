-- Stand-in XMPP server for push (cn.taldeno.apn.client) and IM (cn.taldeno.im.client): Debian's prosody, on loopback.
-- com.priviza.server.Xmpp writes a copy with @HOST@, @PORT@, @DIR@ (a temp dir) and @MODULES@ (this dir) filled in.
-- Both clients log in without TLS through jabber:iq:auth (mod_legacyauth) and register themselves (mod_register).
run_as_root = true
pidfile = "@DIR@/prosody.pid"
data_path = "@DIR@"
plugin_paths = { "@MODULES@" }
log = { info = "@DIR@/prosody.log" }
c2s_ports = { @PORT@ }
c2s_interfaces = { "127.0.0.1" }
modules_enabled = { "legacyauth", "register", "ping", "roster", "house365" }
modules_disabled = { "s2s" }
allow_registration = true
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"
storage = "memory"

VirtualHost "@HOST@"
