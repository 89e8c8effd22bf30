-- Stand-in for what the IM server of cn.taldeno.im.client adds to XMPP (shared/ref/subsystems.md §1):
-- 1. a chat message carrying <messagetype xmlns="rick:message:..."/> is confirmed to its sender by a reply from the
--    peer in the same <thread> (IMManager.sendMessageToUserWithResult waits for it);
-- 2. such messages for a user who is offline are kept here, not by mod_offline, and given as the answer to the history
--    request the client sends to "house365" after login: a message from "house365" in the same thread with
--    <messagetype xmlns="rick:message:history"/>, body a JSON array of {starttime, fromuser, touser, subject, message, type, groupid},
--    starttime the time it came in milliseconds (each its own), groupid null for a one-to-one message, as a live one has none.
local st = require "util.stanza";
local json = require "util.json";
local now = require "util.time".now;
local jid_bare = require "util.jid".bare;

local types = { text = 0, image = 1, voice = 2, vcard = 3, wap = 4, h5 = 5 };
local pending = {};
local last = 0;

local function kind(stanza)
	for _, tag in ipairs(stanza.tags) do
		local t = tag.name == "messagetype" and types[(tag.attr.xmlns or ""):match("^rick:message:(%w+)$") or ""];
		if t then return t, tag.attr.groupid or ""; end
	end
end

local function reply(origin, stanza, from)
	local r = st.message({ from = from, to = origin.full_jid, type = "chat" });
	local thread = stanza:get_child_text("thread");
	if thread then r:tag("thread"):text(thread):up(); end
	return r;
end

local function confirm(event)
	if event.stanza.attr.type ~= "error" and event.stanza.attr.to and kind(event.stanza) then
		event.origin.send(reply(event.origin, event.stanza, event.stanza.attr.to));
	end
end
module:hook("pre-message/bare", confirm);
module:hook("pre-message/full", confirm);

module:hook("message/offline/handle", function(event)
	local stanza = event.stanza;
	local t, groupid = kind(stanza);
	if not t then return; end
	local to = jid_bare(stanza.attr.to);
	pending[to] = pending[to] or {};
	last = math.max(math.floor(now() * 1000), last + 1);
	table.insert(pending[to], { starttime = last, fromuser = jid_bare(stanza.attr.from), touser = to,
		subject = stanza:get_child_text("subject") or "", message = stanza:get_child_text("body") or "", type = t,
		groupid = groupid ~= "" and groupid or json.null });
	return true;
end, 1);

module:hook("pre-message/host", function(event)
	local origin, stanza = event.origin, event.stanza;
	if stanza.attr.to ~= "house365" then return; end
	local me = jid_bare(origin.full_jid);
	local r = reply(origin, stanza, "house365");
	r:text_tag("body", json.encode_array(pending[me] or {}));
	r:tag("messagetype", { xmlns = "rick:message:history" }):up();
	pending[me] = nil;
	origin.send(r);
	return true;
end);
