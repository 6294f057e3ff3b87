-- famousDiet.db: well-known diets shown on Home; each has a drawable diet_<first word of its
-- English name, lower case> and the meals of a sample day, whose rank the user sets.
CREATE TABLE diet (dietID INTEGER PRIMARY KEY, dietName TEXT, dietEnglishName TEXT, dietDescription TEXT);
CREATE TABLE dietDetails (
    dietID INTEGER,
    day INTEGER,
    breakfast TEXT,
    snack TEXT,
    lunch TEXT,
    evening TEXT,
    dinner TEXT,
    afterDinner TEXT,
    rank INTEGER
);
INSERT INTO diet VALUES (1, 'کتوژنیک', 'Keto Diet',
 '<p>رژیم <b>کتوژنیک</b> کربوهیدرات بسیار کم و چربی زیاد دارد تا بدن به جای قند، چربی بسوزاند.</p><ul><li>نان، برنج و شیرینی حذف می شود.</li><li>گوشت، تخم مرغ، پنیر، روغن زیتون و سبزیجات برگ دار مصرف می شود.</li></ul><p>پیش از شروع با پزشک مشورت کنید.</p>');
INSERT INTO diet VALUES (2, 'مدیترانه ای', 'Mediterranean Diet',
 '<p>رژیم <b>مدیترانه ای</b> بر پایه خوراک مردم کرانه های دریای مدیترانه است.</p><ul><li>میوه، سبزی، حبوبات و غلات کامل فراوان.</li><li>روغن زیتون به جای کره.</li><li>ماهی دو بار در هفته و گوشت قرمز کم.</li></ul>');
INSERT INTO diet VALUES (3, 'دش', 'DASH Diet',
 '<p>رژیم <b>دش</b> برای پایین آوردن فشار خون طراحی شده است.</p><ul><li>نمک کمتر از یک قاشق چای خوری در روز.</li><li>لبنیات کم چرب، میوه و سبزی بیشتر.</li></ul>');
INSERT INTO diet VALUES (4, 'اتکینز', 'Atkins Diet',
 '<p>رژیم <b>اتکینز</b> در چهار مرحله کربوهیدرات را کم و سپس کم کم به برنامه باز می گرداند.</p><ul><li>مرحله اول: کمتر از بیست گرم کربوهیدرات در روز.</li><li>مرحله های بعد: افزودن آجیل، میوه و غلات.</li></ul>');
INSERT INTO dietDetails VALUES (1, 1, 'دو عدد تخم مرغ با کره و اسفناج', 'یک مشت گردو', 'مرغ کبابی با سالاد و روغن زیتون', 'پنیر و خیار', 'ماهی سالمون با کلم بروکلی', NULL, NULL);
INSERT INTO dietDetails VALUES (2, 1, 'نان سبوس دار، پنیر فتا و گوجه', 'یک سیب', 'ماهی کبابی با سبزیجات و عدس', 'ماست با گردو', 'سالاد نخود و روغن زیتون', 'یک لیوان شیر کم چرب', NULL);
INSERT INTO dietDetails VALUES (3, 1, 'جو دوسر با شیر کم چرب و موز', 'هویج و کرفس', 'برنج قهوه ای با مرغ و سبزی', 'ماست کم چرب', 'سوپ عدس با نان سبوس دار', NULL, NULL);
INSERT INTO dietDetails VALUES (4, 1, 'املت پنیر و قارچ', 'بادام', 'گوشت گوساله کبابی با سالاد', 'تخم مرغ آب پز', 'مرغ با کدو سبز', NULL, NULL);
