-- Tables of ConfigDB.db (TvConfigDBHelper), made when the database is new
CREATE TABLE OperatorInfo (Priority INTEGER, CityID INTEGER, NetWorkID INTEGER, NetWorkName TEXT);
CREATE TABLE SortInfo (sortMode TEXT, SortTable TEXT, desctag INTEGER, loopBitStart INTEGER, loopBitLen INTEGER,
    lcnBitStart INTEGER, lcnBitLen INTEGER, svrIDBitStart INTEGER, svrIDBitLen INTEGER, LCNable INTEGER);
CREATE TABLE BouquetInfo (BouquetID INTEGER, BouquetName TEXT);
CREATE TABLE ConfigInfo (ConfigType TEXT, ConfigValue INTEGER);
CREATE TABLE FunctionInfo (Support INTEGER, ProtoclContent TEXT);
CREATE TABLE DTMBTag (DtmbSupport INTEGER);
