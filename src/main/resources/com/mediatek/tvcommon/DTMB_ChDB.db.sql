-- Tables of DTMB_ChDB.db (TvDTMBChDBHelper), made when the database is new
CREATE TABLE NITMainFreqInfo (u32CentreFreq INTEGER, u32Symbol_rate INTEGER, u8Modulation INTEGER,
    u8NitVersion INTEGER, bIsNitVerChanged INTEGER);
CREATE TABLE CurProgramInfo (CurProgramID INTEGER);
CREATE TABLE DVBMuxInfo (DVBMuxInfoID INTEGER, TransportStreamID INTEGER, OriginalNetWorkID INTEGER, NetWorkID INTEGER,
    Frequency INTEGER, SymbRate INTEGER, ModulationMode INTEGER, NetWorkName TEXT);
CREATE TABLE ProgramerInfo (FK_MuxInfoID INTEGER, ProgramID INTEGER, PCR_PID INTEGER, Video_PID INTEGER, Number INTEGER,
    LCN INTEGER, ServiceID INTEGER, ChannelAttr TEXT, CurrentAudio_ID INTEGER, AudioInfo TEXT, ServiceName TEXT);
