-- payeh.db: the user's local data, copied from the assets at sign-up or log-in.
-- The text columns that sign-up leaves empty read back as the text 'null': a NULL written to
-- them is replaced by that default, which the profile screens test for.
CREATE TABLE profile (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    phone TEXT,
    password TEXT,
    token TEXT,
    email TEXT NOT NULL ON CONFLICT REPLACE DEFAULT 'null',
    sex INTEGER,
    name TEXT NOT NULL ON CONFLICT REPLACE DEFAULT 'null',
    family TEXT NOT NULL ON CONFLICT REPLACE DEFAULT 'null',
    birthDate TEXT NOT NULL ON CONFLICT REPLACE DEFAULT 'null',
    birthYear INTEGER,
    birthMonth INTEGER,
    birthDay INTEGER,
    startWeight REAL,
    weight REAL,
    minWeight REAL,
    maxWeight REAL,
    height REAL,
    wrist REAL,
    waist REAL,
    hip REAL,
    chest REAL,
    activity INTEGER,
    sickness_medicine TEXT NOT NULL ON CONFLICT REPLACE DEFAULT 'null',
    state INTEGER
);
CREATE TABLE dietDetails (
    dietID INTEGER,
    day INTEGER,
    breakfast TEXT,
    snack TEXT,
    lunch TEXT,
    evening TEXT,
    dinner TEXT,
    afterDinner TEXT,
    calorie INTEGER,
    rank INTEGER
);
CREATE TABLE dietDetail (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    dietID INTEGER,
    breakfast TEXT,
    snack TEXT,
    lunch TEXT,
    evening TEXT,
    dinner TEXT,
    DietDate TEXT,
    oldWeight REAL,
    newWeight REAL
);
CREATE TABLE syncRank (dietID INTEGER, day INTEGER, rank INTEGER);
CREATE TABLE app (appVersion INTEGER);
INSERT INTO app (appVersion) VALUES (10);
CREATE TABLE station (regionID TEXT, latitude TEXT, longitude TEXT, placeID TEXT, placeName TEXT, lineID TEXT);
CREATE TABLE line (regionID TEXT);
