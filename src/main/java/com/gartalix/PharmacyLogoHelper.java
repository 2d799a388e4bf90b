/*
 * Picks a drawable for an ImageView from a pharmacy name by testing the name against a fixed chain
 * of substrings. For most matches a flag then chooses between two variants of that pharmacy's
 * image. The single static method holds no state and calls setImageResource on the view passed in
 * at most once per call. Names that match no substring leave the view as it was.
 */
package com.gartalix;

import android.widget.ImageView;

/**
 * Holds only the static lookup, so no instance state is shared between calls.
 */
public class PharmacyLogoHelper {
	
	/**
	 * Matching uses String.contains, so it is case-sensitive and finds the key anywhere in the
	 * name. The order of the tests decides the result, because the first substring found wins and
	 * later ones are never checked. When medDossier is false the first drawable of each pair is
	 * used, and when it is true the second.
	 */
	public static void setPharmacyImage(ImageView image, final String name, boolean medDossier) {
		
		// Null arguments fail fast with a NullPointerException carrying a message, before any
		// image is changed. The view is checked first, so when both are null the view's message is
		// the one thrown.
		if (image == null) throw new NullPointerException("ImageView can't be null!");
		else if (name == null) throw new NullPointerException("Pharmacy name can't be null!");
		else if (name.length() > 0) {
			// This first match sets one drawable whatever medDossier is, unlike the later
			// branches, which pick between two.
			if (name.contains("Bennebroekse")) image.setImageResource(R.drawable.pharmacy_0235848484);
			else if (name.contains("Aerdenhout")) {
				// For example, a name holding this key with medDossier false shows the first
				// drawable, and with true the second. A name that also held the first key tested
				// above would already have taken that earlier branch and never reach this one.
				if (!medDossier) image.setImageResource(R.drawable.aerdenhout_apotheek_home);
				else image.setImageResource(R.drawable.aerdenhout_apotheek_md);
			} else if (name.contains("Caleidoscoop")) {
				if (!medDossier) image.setImageResource(R.drawable.caleidoscoop_home);
				else image.setImageResource(R.drawable.caleidoscoop_md);
			} else if (name.contains("Delta")) {
				if (!medDossier) image.setImageResource(R.drawable.delta_apotheek_home);
				else image.setImageResource(R.drawable.delta_apotheek_md);
			} else if (name.contains("Molentocht")) {
				if (!medDossier) image.setImageResource(R.drawable.molentocht_home);
				else image.setImageResource(R.drawable.molentocht_md);
			} else if (name.contains("Noorder")) {
				if (!medDossier) image.setImageResource(R.drawable.noorderapotheek_home);
				else image.setImageResource(R.drawable.noorderapotheek_md);
			} else if (name.contains("Singelapotheek")) {
				if (!medDossier) image.setImageResource(R.drawable.singelapotheek_coev_home);
				else image.setImageResource(R.drawable.singelapotheek_coev_md);
			} else if (name.contains("Souburg")) {
				if (!medDossier) image.setImageResource(R.drawable.souburg_home);
				else image.setImageResource(R.drawable.souburg_md);
			} else if (name.contains("Westzijderveld")) {
				if (!medDossier) image.setImageResource(R.drawable.westzijderveld_home);
				else image.setImageResource(R.drawable.westzijderveld_md);
			} else if (name.contains("Zandvoortse")) {
				if (!medDossier) image.setImageResource(R.drawable.zandvoortse_home);
				else image.setImageResource(R.drawable.zandvoortse_md);
			} else if (name.contains("Almere Haven")) {
				if (!medDossier) image.setImageResource(R.drawable.almere_haven_home);
				else image.setImageResource(R.drawable.almere_haven_md);
			} else if (name.contains("Archipel")) {
				if (!medDossier) image.setImageResource(R.drawable.archipel_home);
				else image.setImageResource(R.drawable.archipel_md);
			} else if (name.contains("Binder")) {
				if (!medDossier) image.setImageResource(R.drawable.binder_home);
				else image.setImageResource(R.drawable.binder_md);
			} else if (name.contains("Boog")) {
				if (!medDossier) image.setImageResource(R.drawable.boog_home);
				else image.setImageResource(R.drawable.boog_md);
			} else if (name.contains("Breskens")) {
				if (!medDossier) image.setImageResource(R.drawable.breskens_home);
				else image.setImageResource(R.drawable.breskens_md);
			} else if (name.contains("Castrovalva")) {
				if (!medDossier) image.setImageResource(R.drawable.castrovalva_home);
				else image.setImageResource(R.drawable.castrovalva_md);
			} else if (name.contains("Compagnie")) {
				if (!medDossier) image.setImageResource(R.drawable.compagnie_home);
				else image.setImageResource(R.drawable.compagnie_md);
			} else if (name.contains("de Brug")) {
				if (!medDossier) image.setImageResource(R.drawable.de_brug_home);
				else image.setImageResource(R.drawable.de_brug_md);
			} else if (name.contains("de Eecken")) {
				if (!medDossier) image.setImageResource(R.drawable.de_eecken_home);
				else image.setImageResource(R.drawable.de_eecken_md);
			} else if (name.contains("de Grienden")) {
				if (!medDossier) image.setImageResource(R.drawable.de_grienden_home);
				else image.setImageResource(R.drawable.de_grienden_md);
			} else if (name.contains("Spil")) {
				if (!medDossier) image.setImageResource(R.drawable.spil_home);
				else image.setImageResource(R.drawable.spil_md);
			} else if (name.contains("de Wierden")) {
				if (!medDossier) image.setImageResource(R.drawable.de_wierden_home);
				else image.setImageResource(R.drawable.de_wierden_md);
			} else if (name.contains("Doornse")) {
				if (!medDossier) image.setImageResource(R.drawable.doornse_home);
				else image.setImageResource(R.drawable.doornse_md);
			} else if (name.contains("Dorpsapotheek")) {
				if (!medDossier) image.setImageResource(R.drawable.dorpsapotheek_home);
				else image.setImageResource(R.drawable.dorpsapotheek_md);
			} else if (name.contains("Filmwijk")) {
				if (!medDossier) image.setImageResource(R.drawable.filmwijk_home);
				else image.setImageResource(R.drawable.filmwijk_md);
			} else if (name.contains("Gouda Noord")) {
				if (!medDossier) image.setImageResource(R.drawable.gouda_noord_home);
				else image.setImageResource(R.drawable.gouda_noord_md);
			} else if (name.contains("Voorbeeldhof")) {
				if (!medDossier) image.setImageResource(R.drawable.heerkens_home);
				else image.setImageResource(R.drawable.heerkens_md);
			} else if (name.contains("Molenwiek")) {
				// Here the non-flag case uses a drawable name without the suffix the other pairs
				// share. Both resource names must exist in the project for this to compile.
				if (!medDossier) image.setImageResource(R.drawable.molenwiek);
				else image.setImageResource(R.drawable.molenwiek_md);
			} else if (name.contains("Notekraker")) {
				if (!medDossier) image.setImageResource(R.drawable.notekraker_home);
				else image.setImageResource(R.drawable.notekraker_md);
			} else if (name.contains("Oosteinde")) {
				if (!medDossier) image.setImageResource(R.drawable.oosteinde_home);
				else image.setImageResource(R.drawable.oosteinde_md);
			} else if (name.contains("Opmaat")) {
				if (!medDossier) image.setImageResource(R.drawable.opmaat_home);
				else image.setImageResource(R.drawable.opmaat_md);
			} else if (name.contains("Parkwijk")) {
				if (!medDossier) image.setImageResource(R.drawable.parkwijk_home);
				else image.setImageResource(R.drawable.parkwijk_md);
			} else if (name.contains("Planeten")) {
				if (!medDossier) image.setImageResource(R.drawable.planeten_home);
				else image.setImageResource(R.drawable.planeten_md);
			} else if (name.contains("Prisma")) {
				if (!medDossier) image.setImageResource(R.drawable.prisma_home);
				else image.setImageResource(R.drawable.prisma_md);
			} else if (name.contains("Randstad")) {
				if (!medDossier) image.setImageResource(R.drawable.randstad_home);
				else image.setImageResource(R.drawable.randstad_md);
			} else if (name.contains("Schakel")) {
				if (!medDossier) image.setImageResource(R.drawable.schakel_home);
				else image.setImageResource(R.drawable.schakel_md);
			} else if (name.contains("Spil")) {
				if (!medDossier) image.setImageResource(R.drawable.spil_home);
				else image.setImageResource(R.drawable.spil_md);
			} else if (name.contains("Waterwijk")) {
				if (!medDossier) image.setImageResource(R.drawable.waterwijk_home);
				else image.setImageResource(R.drawable.waterwijk_md);
			} else if (name.contains("Zorgplein de Enk")) {
				if (!medDossier) image.setImageResource(R.drawable.zorgplein_de_enk_home);
				else image.setImageResource(R.drawable.zorgplein_de_enk_md);
			} else if (name.contains("Krommenie")) {
				if (!medDossier) image.setImageResource(R.drawable.apotheek_krommenie_home);
				else image.setImageResource(R.drawable.apotheek_krommenie_md);
			} else if (name.contains("Voorbeeldplein")) {
				// This is the last key tested. A new pharmacy needs another branch, and placing it
				// earlier or later changes which image wins when a name holds more than one key.
				if (!medDossier) image.setImageResource(R.drawable.van_der_sluis_apotheek_home);
				else image.setImageResource(R.drawable.van_der_sluis_apotheek_md);
			}
		}
	}
}
