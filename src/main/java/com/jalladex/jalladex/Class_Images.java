/*
 * Central tables of drawable resource IDs used to pick icons: one all-farm icon, arrays of field,
 * machine and farm images, and a two-column table of category icons. The one-dimensional arrays
 * are read by position, so an index stored elsewhere stays valid only while the entries keep their
 * order. Inserting or removing an entry in the middle shifts every later index, so new images keep
 * existing positions intact only when added at the end.
 */
package com.jalladex.jalladex;

/**
 * Every member is public static and not final, so it is shared across the process and any code can
 * replace an entry. Each categoryIcon row is {category icon ID, drawable}. The IDs run from -100
 * down to -142 in steps of one. Class_CategoryItem.getCategoryIcon searches column 0, returns
 * column 1 and falls back to row 0. For example, ID -103 returns category_icon_03, and any ID
 * outside -142 to -100 returns category_icon_00. The arrays hold Integer, so each read unboxes the
 * value.
 */
public class Class_Images {

	// images resources
	// all farm images
	public static Integer allFarmIcon = R.drawable.icon_allfarm;
	
	// Field images
	public static Integer[] fieldImageIds = {

		R.drawable.icon_plant_1,
		R.drawable.icon_kiwi,
		R.drawable.icon_orange,
		R.drawable.icon_tomatoes,
		R.drawable.icon_pineapple,
		R.drawable.icon_strawbery,
		R.drawable.icon_grapes,
		R.drawable.icon_grass,
		R.drawable.icon_grass2,
		R.drawable.icon_nectarinia,
		R.drawable.icons_fruits1,
		R.drawable.icons_corn,
		R.drawable.icons_flowers,
		R.drawable.icons_vegetables,
		R.drawable.icons_plant,
		R.drawable.icon_apple,
		R.drawable.icon_tree,
		R.drawable.icons_banana,
		R.drawable.icons_cherry,
		R.drawable.icons_peach,
		R.drawable.icons_pear,		
		R.drawable.icons_potatoes,
		R.drawable.icons_watermelon,
		R.drawable.icon_mushroom,
		R.drawable.icons_olive_tree,
		R.drawable.icons_lemon,
		R.drawable.icons_rapsberry,
		R.drawable.icons_wheat,
		R.drawable.icon_mandarin,
		R.drawable.icon_peper,
		R.drawable.sun_flower};

	// MAchine images

	
	public static Integer[] machineImageIds = {

		R.drawable.tractor_0,
		R.drawable.tractor_1,
		R.drawable.tractor_2,
		R.drawable.tractor_3,
		R.drawable.tractor_4,
		R.drawable.tractor_5,
		R.drawable.icon_cobina2,
		R.drawable.icon_truck2,
		R.drawable.icon_truck3,
		R.drawable.icon_truck4,
		R.drawable.icons_excavator2,
		R.drawable.icon_agrocar,
		R.drawable.icon_navara,
		R.drawable.icon_car_4x4,
		R.drawable.icon_car,
		R.drawable.icon_motorbike_4x4,
		R.drawable.icon_boat,
		R.drawable.icon_machine_14,
		R.drawable.icon_machine_15,
		R.drawable.icon_machine_16,
		R.drawable.icon_machine_17,
		R.drawable.icon_machine_18,
		R.drawable.icon_machine_19,
		R.drawable.icon_machine_20,
		R.drawable.icon_machine_21,
		R.drawable.icon_machine_22,
		R.drawable.icon_machine_23,
		R.drawable.icon_machine_24,
		R.drawable.icon_machine_25,
		R.drawable.icon_machine_26,
		R.drawable.icon_machine_27,
		R.drawable.icon_machine_28,
		R.drawable.icon_machine_29,
		R.drawable.icon_machine_30,
		R.drawable.icon_machine_31,
		R.drawable.icon_machine_32,
		R.drawable.icon_machine_33
	};

	// Farm images

	public static Integer[] farmImageIds = {

		R.drawable.farm_general_icon2,
		R.drawable.green_house_group,
		R.drawable.green_house,
		R.drawable.icon_farm_3,
		R.drawable.icons_sheep,
		R.drawable.icons_chicken,
		R.drawable.icons_cow,
		R.drawable.icons_pig,
		R.drawable.icons_dog,
		R.drawable.icons_rabit,
		R.drawable.icons_parot,
		R.drawable.icons_bee,
		R.drawable.icon_horse,
		R.drawable.icons_cats,
		R.drawable.icon_fish,
		R.drawable.icons_pigeon,
		R.drawable.icon_animal_14,
		R.drawable.icon_animal_15,
		R.drawable.icon_animal_16
	};

	
	// category icons
	public static Integer[][] categoryIcon = {
		
		{-100, R.drawable.category_icon_00 },
		{-101, R.drawable.category_icon_01 },
		{-102, R.drawable.category_icon_02 },
		{-103, R.drawable.category_icon_03 },
		{-104, R.drawable.category_icon_04 },
		{-105, R.drawable.category_icon_05 },
		{-106, R.drawable.category_icon_06 },
		{-107, R.drawable.category_icon_07 },
		{-108, R.drawable.category_icon_08 },
		{-109, R.drawable.category_icon_09 },
		{-110, R.drawable.category_icon_10 },
		{-111, R.drawable.category_icon_11 },
		{-112, R.drawable.category_icon_12 },
		{-113, R.drawable.category_icon_13 },
		{-114, R.drawable.category_icon_14 },
		{-115, R.drawable.category_icon_15 },
		{-116, R.drawable.category_icon_16 },
		{-117, R.drawable.category_icon_17 },
		{-118, R.drawable.category_icon_18 },
		{-119, R.drawable.category_icon_19 },
		{-120, R.drawable.category_icon_20 },
		{-121, R.drawable.category_icon_21 },
		{-122, R.drawable.category_icon_22 },
		{-123, R.drawable.category_icon_23 },
		{-124, R.drawable.category_icon_24 },
		{-125, R.drawable.category_icon_25 },
		{-126, R.drawable.category_icon_26 },
		{-127, R.drawable.category_icon_27 },
		{-128, R.drawable.category_icon_28 },
		{-129, R.drawable.category_icon_29 },
		{-130, R.drawable.category_icon_30 },
		{-131, R.drawable.category_icon_31 },
		{-132, R.drawable.category_icon_32 },
		{-133, R.drawable.category_icon_33 },
		{-134, R.drawable.category_icon_34 },
		{-135, R.drawable.category_icon_35 },
		{-136, R.drawable.category_icon_36 },
		{-137, R.drawable.category_icon_37 },
		{-138, R.drawable.category_icon_38 },
		{-139, R.drawable.category_icon_39 },
		{-140, R.drawable.category_icon_40 },
		{-141, R.drawable.category_icon_41 },
		{-142, R.drawable.category_icon_42 },

	};
	
}
