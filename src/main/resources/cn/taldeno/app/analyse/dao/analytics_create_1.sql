-- analytics.db version 1: buffered analytics records (see AnalyticsDao)
CREATE TABLE IF NOT EXISTS "analytics" (
	"uuid" TEXT NOT NULL,
	"app" TEXT,
	"version" TEXT,
	"platform" INTEGER,
	"deviceid" TEXT,
	"event" INTEGER,
	"eventobj" TEXT,
	"ip" TEXT,
	"location" TEXT,
	"optime" INTEGER,
	"page" TEXT,
	"provider" TEXT,
	"screen" TEXT,
	"model" TEXT,
	"starttime" INTEGER,
	"endtime" INTEGER,
	"channel" TEXT,
	"network" TEXT,
	"city" TEXT,
	"os_version" TEXT
);
CREATE INDEX IF NOT EXISTS "IDX_ANALYTICS_UUID" ON "analytics" ("uuid");
