-- sampleDiet.db: a sample diet of seven days that the user can read and rate before having one.
CREATE TABLE dietDetails (dietID INTEGER, day INTEGER, breakfast TEXT, snack TEXT, lunch TEXT, evening TEXT, dinner TEXT, afterDinner TEXT, calorie INTEGER, rank INTEGER);
INSERT INTO dietDetails VALUES (-1, 1, 'یک لیوان شیر، نان سبوس دار و پنیر', 'یک سیب', 'برنج، مرغ کبابی و سالاد', 'ماست و خیار', 'سوپ جو و نان', 'یک لیوان شیر کم چرب', 1650, NULL);
INSERT INTO dietDetails VALUES (-1, 2, 'دو عدد تخم مرغ آب پز و نان', 'یک پرتقال', 'خوراک لوبیا و سالاد', 'چای و دو خرما', 'ماهی کبابی با سبزیجات', 'یک عدد کیوی', 1600, NULL);
INSERT INTO dietDetails VALUES (-1, 3, 'جو دوسر با شیر و موز', 'هویج', 'عدس پلو با ماست', 'بادام و گردو', 'املت سبزیجات', 'یک لیوان دوغ', 1700, NULL);
INSERT INTO dietDetails VALUES (-1, 4, 'نان، پنیر، گردو و گوجه', 'یک گلابی', 'خورش کرفس با برنج', 'ماست میوه ای', 'سالاد مرغ', 'یک لیوان شیر کم چرب', 1650, NULL);
INSERT INTO dietDetails VALUES (-1, 5, 'عدسی با نان سبوس دار', 'خیار', 'ماکارونی با گوشت و سالاد', 'چای و کشمش', 'کوکو سبزی و نان', 'یک عدد سیب', 1750, NULL);
INSERT INTO dietDetails VALUES (-1, 6, 'نان، کره بادام زمینی و عسل', 'یک موز', 'کباب مرغ با برنج و سبزی', 'ماست کم چرب', 'سوپ سبزیجات', 'یک لیوان شیر کم چرب', 1700, NULL);
INSERT INTO dietDetails VALUES (-1, 7, 'حلیم کم چرب', 'یک پرتقال', 'خورش قیمه با برنج', 'پسته', 'سالاد الویه با نان', 'یک عدد کیوی', 1800, NULL);
