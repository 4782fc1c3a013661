-- Bundled local data of the app, run once by db.DbHelper when the database is first created.
-- Regions: S_Province > S_City > S_District (CityActivity, CityManager.getDistrictByCityName);
-- city is the flat city list with hot flag and comma-separated district names (CityManager).
-- sys holds settings read by LocalDataManager; mymsg is the local message inbox.

CREATE TABLE S_Province (ProvinceID TEXT PRIMARY KEY, ProvinceName TEXT NOT NULL);
CREATE TABLE S_City (CityID TEXT PRIMARY KEY, CityName TEXT NOT NULL, ProvinceID TEXT NOT NULL);
CREATE TABLE S_District (DistrictID TEXT PRIMARY KEY, DistrictName TEXT NOT NULL, CityID TEXT NOT NULL);
CREATE TABLE city (ID TEXT PRIMARY KEY, NAME TEXT NOT NULL, ISHOST TEXT NOT NULL DEFAULT '0', DIST TEXT NOT NULL DEFAULT '');
CREATE TABLE sys (ID TEXT PRIMARY KEY, DATA TEXT NOT NULL DEFAULT '');
CREATE TABLE mymsg (ID INTEGER PRIMARY KEY AUTOINCREMENT, MOBILE TEXT, RECIEVEDT TEXT, TITLE TEXT, CONTENT TEXT, READED INTEGER NOT NULL DEFAULT 0);

INSERT INTO S_Province VALUES ('110000', '北京市');
INSERT INTO S_Province VALUES ('310000', '上海市');
INSERT INTO S_Province VALUES ('320000', '江苏省');
INSERT INTO S_Province VALUES ('330000', '浙江省');
INSERT INTO S_Province VALUES ('440000', '广东省');
INSERT INTO S_Province VALUES ('510000', '四川省');

INSERT INTO S_City VALUES ('110100', '北京市', '110000');
INSERT INTO S_City VALUES ('310100', '上海市', '310000');
INSERT INTO S_City VALUES ('320100', '南京市', '320000');
INSERT INTO S_City VALUES ('320500', '苏州市', '320000');
INSERT INTO S_City VALUES ('330100', '杭州市', '330000');
INSERT INTO S_City VALUES ('330200', '宁波市', '330000');
INSERT INTO S_City VALUES ('330300', '温州市', '330000');
INSERT INTO S_City VALUES ('440100', '广州市', '440000');
INSERT INTO S_City VALUES ('440300', '深圳市', '440000');
INSERT INTO S_City VALUES ('440400', '珠海市', '440000');
INSERT INTO S_City VALUES ('510100', '成都市', '510000');
INSERT INTO S_City VALUES ('510700', '绵阳市', '510000');

INSERT INTO S_District VALUES ('110101', '东城区', '110100');
INSERT INTO S_District VALUES ('110102', '西城区', '110100');
INSERT INTO S_District VALUES ('110105', '朝阳区', '110100');
INSERT INTO S_District VALUES ('110108', '海淀区', '110100');
INSERT INTO S_District VALUES ('310101', '黄浦区', '310100');
INSERT INTO S_District VALUES ('310104', '徐汇区', '310100');
INSERT INTO S_District VALUES ('310106', '静安区', '310100');
INSERT INTO S_District VALUES ('310115', '浦东新区', '310100');
INSERT INTO S_District VALUES ('320102', '玄武区', '320100');
INSERT INTO S_District VALUES ('320104', '秦淮区', '320100');
INSERT INTO S_District VALUES ('320105', '建邺区', '320100');
INSERT INTO S_District VALUES ('320106', '鼓楼区', '320100');
INSERT INTO S_District VALUES ('320505', '虎丘区', '320500');
INSERT INTO S_District VALUES ('320506', '吴中区', '320500');
INSERT INTO S_District VALUES ('320507', '相城区', '320500');
INSERT INTO S_District VALUES ('320508', '姑苏区', '320500');
INSERT INTO S_District VALUES ('330102', '上城区', '330100');
INSERT INTO S_District VALUES ('330105', '拱墅区', '330100');
INSERT INTO S_District VALUES ('330106', '西湖区', '330100');
INSERT INTO S_District VALUES ('330108', '滨江区', '330100');
INSERT INTO S_District VALUES ('330203', '海曙区', '330200');
INSERT INTO S_District VALUES ('330205', '江北区', '330200');
INSERT INTO S_District VALUES ('330206', '北仑区', '330200');
INSERT INTO S_District VALUES ('330212', '鄞州区', '330200');
INSERT INTO S_District VALUES ('330302', '鹿城区', '330300');
INSERT INTO S_District VALUES ('330303', '龙湾区', '330300');
INSERT INTO S_District VALUES ('330304', '瓯海区', '330300');
INSERT INTO S_District VALUES ('440104', '越秀区', '440100');
INSERT INTO S_District VALUES ('440105', '海珠区', '440100');
INSERT INTO S_District VALUES ('440106', '天河区', '440100');
INSERT INTO S_District VALUES ('440111', '白云区', '440100');
INSERT INTO S_District VALUES ('440303', '罗湖区', '440300');
INSERT INTO S_District VALUES ('440304', '福田区', '440300');
INSERT INTO S_District VALUES ('440305', '南山区', '440300');
INSERT INTO S_District VALUES ('440306', '宝安区', '440300');
INSERT INTO S_District VALUES ('440402', '香洲区', '440400');
INSERT INTO S_District VALUES ('440403', '斗门区', '440400');
INSERT INTO S_District VALUES ('440404', '金湾区', '440400');
INSERT INTO S_District VALUES ('510104', '锦江区', '510100');
INSERT INTO S_District VALUES ('510105', '青羊区', '510100');
INSERT INTO S_District VALUES ('510106', '金牛区', '510100');
INSERT INTO S_District VALUES ('510107', '武侯区', '510100');
INSERT INTO S_District VALUES ('510703', '涪城区', '510700');
INSERT INTO S_District VALUES ('510704', '游仙区', '510700');

INSERT INTO city VALUES ('110100', '北京市', '1', '东城区,西城区,朝阳区,海淀区');
INSERT INTO city VALUES ('310100', '上海市', '1', '黄浦区,徐汇区,静安区,浦东新区');
INSERT INTO city VALUES ('320100', '南京市', '0', '玄武区,秦淮区,建邺区,鼓楼区');
INSERT INTO city VALUES ('320500', '苏州市', '0', '虎丘区,吴中区,相城区,姑苏区');
INSERT INTO city VALUES ('330100', '杭州市', '1', '上城区,拱墅区,西湖区,滨江区');
INSERT INTO city VALUES ('330200', '宁波市', '0', '海曙区,江北区,北仑区,鄞州区');
INSERT INTO city VALUES ('330300', '温州市', '0', '鹿城区,龙湾区,瓯海区');
INSERT INTO city VALUES ('440100', '广州市', '1', '越秀区,海珠区,天河区,白云区');
INSERT INTO city VALUES ('440300', '深圳市', '1', '罗湖区,福田区,南山区,宝安区');
INSERT INTO city VALUES ('440400', '珠海市', '0', '香洲区,斗门区,金湾区');
INSERT INTO city VALUES ('510100', '成都市', '1', '锦江区,青羊区,金牛区,武侯区');
INSERT INTO city VALUES ('510700', '绵阳市', '0', '涪城区,游仙区');

INSERT INTO sys VALUES ('DATAVER', '000001');
INSERT INTO sys VALUES ('PRICE', '[{"min":"0","max":"50"},{"min":"50","max":"100"},{"min":"100","max":"200"}]');
INSERT INTO sys VALUES ('CUISINE', '川菜,粤菜,鲁菜,湘菜,浙菜,苏菜');
INSERT INTO sys VALUES ('AD', '');
INSERT INTO sys VALUES ('OPTION', '');
INSERT INTO sys VALUES ('WIFI_DOWN', '1');
INSERT INTO sys VALUES ('MSG_REMIND', '1');
