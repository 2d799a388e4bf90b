/*
 * Builds a plain-text medical dossier from saved preferences and the medication database,
 * downloads and parses pharmacy and doctor lists, schedules the alarms for intake alerts and order
 * checks, and answers two yes/no questions about full-version access and low stock.
 * buildDossierText appends personal data, medication (through appendMedicationSection),
 * conditions, intolerances and lab values to one StringBuilder. fetchPharmacyRecords and
 * fetchDoctorRecords both go through downloadRecords, which splits the download into records and
 * hands each one to parseApotheekDoctorRecord. scheduleNextAlert asks the database for the next
 * alert and passes it to scheduleAlarm2, while scheduleSnoozeAlarm and scheduleOrderCheck drive
 * OrderCheckerService; each scheduling call first cancels the alarm it replaces.
 */
package com.gartalix;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.gartalix.alert.AlarmService;
import com.gartalix.database.MedicationDatabase;
import com.gartalix.struct.AlertStruct;
import com.gartalix.struct.ApotheekDoctorStruct;
import com.gartalix.struct.BloedPlasmaStruct;
import com.gartalix.struct.DayStruct;
import com.gartalix.struct.MedicamentStruct;
import com.gartalix.struct.MeetwaardenStruct;
import com.gartalix.struct.QuantityAndTimeStruct;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class GartaLixHelper {

    /**
     * Only static members are used, so the private constructor keeps the class from being
     * instantiated.
     */
    private GartaLixHelper() {}

    /**
     * Turns epoch milliseconds into day, full month name and four-digit year in the device's
     * default locale, because no Locale is passed. A new formatter is made per call, so no
     * SimpleDateFormat instance, which is not thread-safe, is shared.
     */
    private static String formatDate(long timeStamp) {
        return new SimpleDateFormat("dd MMMM yyyy").format(new Date(timeStamp));
    }

    /**
     * Returns the whole dossier as one string, section by section in a fixed order: personal data
     * (only when includePersonalData is true), medication split into current and non-current,
     * diseases, general and specific intolerances, contra-indications, blood group, remarks, then
     * every lab measurement with its blood or plasma levels. Sections whose source is empty add
     * nothing, apart from the fixed newlines around the measurements.
     */
    public static String buildDossierText(Activity context, boolean includePersonalData) {
        StringBuilder messageBuilder = new StringBuilder();
        // Personal data, blood group and remarks come from this preferences file, which
        // isFullVersionAccessible also reads; lists and measurements come from the database below.
        SharedPreferences preferences = context.getSharedPreferences("com.gartalixPreferences", Context.MODE_PRIVATE);
        MedicationDatabase medicationStorage = GartaLixApplication.getStorage(context);

        // Every personal field is read with an empty-string default, so a field never saved still
        // prints its label and a space with nothing after it. The block ends with a blank line
        // that separates it from the medication.
        if (includePersonalData) {
            // Personlijke gegevens
            messageBuilder.append(context.getString(R.string.med_dossier_screen_email_line_2));
            messageBuilder.append(context.getString(R.string.med_dossier_screen_email_naam));
            messageBuilder.append(" ");
            messageBuilder.append(preferences.getString("NAW_NAAM_PREFS",""));
            messageBuilder.append("\n");
            messageBuilder.append(context.getString(R.string.med_dossier_screen_email_straathaam));
            messageBuilder.append(" ");
            messageBuilder.append(preferences.getString("NAW_STRAAT_PREFS", ""));
            messageBuilder.append("\n");
            messageBuilder.append(context.getString(R.string.med_dossier_screen_email_huisnummer));
            messageBuilder.append(" ");
            messageBuilder.append(preferences.getString("NAW_HUISNUMMER_PREFS", ""));
            messageBuilder.append("\n");
            messageBuilder.append(context.getString(R.string.med_dossier_screen_email_postcode));
            messageBuilder.append(" ");
            messageBuilder.append(preferences.getString("NAW_POSTCODE_PREFS", ""));
            messageBuilder.append("\n");
            messageBuilder.append(context.getString(R.string.med_dossier_screen_email_woonplast));
            messageBuilder.append(" ");
            messageBuilder.append(preferences.getString("NAW_WOONPLAATS_PREFS", ""));
            messageBuilder.append("\n");
            messageBuilder.append(context.getString(R.string.med_dossier_screen_email_geslacht));
            messageBuilder.append(" ");
            messageBuilder.append(preferences.getString("PERSOONLIJK_GESLACHT_PREFS",""));
            messageBuilder.append("\n");
            messageBuilder.append(context.getString(R.string.med_dossier_screen_email_geboortedatum));
            messageBuilder.append(" ");
            messageBuilder.append(preferences.getString("PERSOONLIJK_GEBOORTEDATUM_PREFS", ""));
            messageBuilder.append("\n");
            messageBuilder.append(context.getString(R.string.med_dossier_screen_email_burgerservicenummer));
            messageBuilder.append(" ");
            messageBuilder.append(preferences.getString("PERSOONLIJK_BURGERSERVICENUMMER_PREFS", ""));
            messageBuilder.append("\n");
            messageBuilder.append(context.getString(R.string.med_dossier_screen_email_telefoon));
            messageBuilder.append(" ");
            messageBuilder.append(preferences.getString("PERSOONLIJK_TELEFOON_PREFS", ""));
            messageBuilder.append("\n");
            messageBuilder.append(context.getString(R.string.med_dossier_screen_email_email));
            messageBuilder.append(" ");
            messageBuilder.append(preferences.getString("PERSOONLIJK_EMAIL_PREFS", ""));
            messageBuilder.append("\n\n");
        }

        // Medicatie
        ArrayList<MedicamentStruct> medicaments = medicationStorage.getMedicaments();
        // Medication is split on stock alone: stock above zero counts as current, zero or below as
        // not current, and each group keeps the database order. Example: stocks 30, 0 and 5 put
        // the first and third items in the current group and the second in the other.
        if (medicaments.size() > 0) {
            ArrayList<MedicamentStruct> currentMedicaments = new ArrayList<MedicamentStruct>();
            ArrayList<MedicamentStruct> nonCurrentMedicaments = new ArrayList<MedicamentStruct>();
            for (int i = 0; i < medicaments.size(); i++) {
                MedicamentStruct medicament = medicaments.get(i);
                if (medicament.stock > 0) {
                    currentMedicaments.add(medicament);
                } else {
                    nonCurrentMedicaments.add(medicament);
                }
            }
            // Once both groups hold their items the database list is no longer needed; clearing it
            // leaves the two group lists untouched.
            medicaments.clear();
            // A group header is written only when that group has items, so a dossier with only
            // current medication has no non-current header.
            if (currentMedicaments.size() > 0) {
                messageBuilder.append(context.getString(R.string.overzicht_med_dos_screen_actueel_medicatie_gebruik));
                appendMedicationSection(context, messageBuilder, medicationStorage, currentMedicaments);
            }
            if (nonCurrentMedicaments.size() > 0) {
                messageBuilder.append(context.getString(R.string.overzicht_med_dos_screen_niet_actueel_medicatie));
                appendMedicationSection(context, messageBuilder, medicationStorage, nonCurrentMedicaments);
            }
        }

        // Ziekte
        ArrayList<String> diseases = medicationStorage.getDiseases();
        // Items are numbered from 1 in list order, each followed by a blank line, and an empty
        // list adds nothing. The two intolerance lists and the contra-indications below follow the
        // same pattern with their own labels.
        for (int i = 0; i < diseases.size(); i++) {
            String disease = diseases.get(i);
            messageBuilder.append(context.getString(R.string.dossier_screen_ziektebeeld));
            messageBuilder.append(" ");
            messageBuilder.append(i + 1);
            messageBuilder.append(": ");
            messageBuilder.append(disease);
            messageBuilder.append("\n\n");
        }

        // Intoleranties
        ArrayList<String> generalIntolerances = medicationStorage.getGeneralIntolerances();
        for (int i = 0; i < generalIntolerances.size(); i++) {
            messageBuilder.append(context.getString(R.string.overzicht_med_dos_screen_algemene_intolerantie));
            messageBuilder.append(" ");
            messageBuilder.append(i + 1);
            messageBuilder.append(": ");
            messageBuilder.append(generalIntolerances.get(i));
            messageBuilder.append("\n\n");
        }

        ArrayList<String> specificIntolerances = medicationStorage.getSpecificIntolerances();
        for (int i = 0; i < specificIntolerances.size(); i++) {
            messageBuilder.append(context.getString(R.string.overzicht_med_dos_screen_specifieke_intolerantie));
            messageBuilder.append(" ");
            messageBuilder.append(i + 1);
            messageBuilder.append(": ");
            messageBuilder.append(specificIntolerances.get(i));
            messageBuilder.append("\n\n");
        }

        ArrayList<String> contraIndications = medicationStorage.getContraIndications();
        for (int i = 0; i < contraIndications.size(); i++) {
            messageBuilder.append(context.getString(R.string.overzicht_med_dos_screen_contra_indicatie));
            messageBuilder.append(" ");
            messageBuilder.append(i + 1);
            messageBuilder.append(": ");
            messageBuilder.append(contraIndications.get(i));
            messageBuilder.append("\n\n");
        }

        // Bloedgroep
        String bloedgroep = preferences.getString("BLOODGROUP_PREFS", "");
        // Blood group and remarks are written only when the stored string is non-empty, unlike the
        // personal fields above, which always print their label.
        if (bloedgroep.length() > 0) {
            messageBuilder.append(context.getString(R.string.overzicht_med_dos_screen_bloedgroep));
            messageBuilder.append(" ");
            messageBuilder.append(bloedgroep);
            messageBuilder.append("\n\n");
        }

        // Bijzonderheden
        String bijzonderheden = preferences.getString("BIJZONDERHEDEN_PREFS", "");
        if (bijzonderheden.length() > 0) {
            messageBuilder.append(context.getString(R.string.overzicht_med_dos_screen_bijzonderheden));
            messageBuilder.append(" ");
            messageBuilder.append(bijzonderheden);
            messageBuilder.append("\n\n");
        }
        // These newlines are written even when there are no measurements, so the gap before the
        // end of the text is always present.
        messageBuilder.append("\n\n");
        ArrayList<MeetwaardenStruct> meetwaarden = medicationStorage.getMeetwaarden();
        // Each measurement prints its date, requester and a fixed series of values in this order:
        // MDRD, potassium, sodium, INR, creatinine, fasting glucose, HbA1c, blood pressure, the
        // cholesterol values, then its blood or plasma levels. A value of -1 marks one that was
        // not recorded.
        if (meetwaarden.size() > 0) {
            for (int i = 0; i < meetwaarden.size(); i++) {
                MeetwaardenStruct meetwaarde = meetwaarden.get(i);
                messageBuilder.append(context.getString(R.string.overzicht_med_dos_screen_datum_labwaarde));
                messageBuilder.append(" ");
                messageBuilder.append(formatDate(meetwaarde.date));
                messageBuilder.append("\n");
                messageBuilder.append(context.getString(R.string.meetwaarden_screen_aanvrager));
                messageBuilder.append(": ");
                messageBuilder.append(meetwaarde.requester);
                messageBuilder.append("\n\n");
                messageBuilder.append(context.getString(R.string.meetwaarden_screen_mdrd));
                // From MDRD through HbA1c a value of -1 prints as "0.00", so the line still shows
                // a number; any other value prints as Java's default text for its type, and the
                // unit label follows either way.
                if (meetwaarde.mdrd == -1) {
                    messageBuilder.append(": 0.00");
                } else {
                    messageBuilder.append(": ");
                    messageBuilder.append(meetwaarde.mdrd);
                }
                messageBuilder.append(" ");
                messageBuilder.append(context.getString(R.string.overzicht_med_dos_screen_ml_minuut_for_mdrd));
                messageBuilder.append("\n");
                messageBuilder.append(context.getString(R.string.meetwaarden_screen_kalium));
                if (meetwaarde.potassium == -1) {
                    messageBuilder.append(": 0.00");
                } else {
                    messageBuilder.append(": ");
                    messageBuilder.append(meetwaarde.potassium);
                }
                messageBuilder.append(" ");
                messageBuilder.append(context.getString(R.string.overzicht_med_dos_screen_mmol_liter));
                messageBuilder.append("\n");
                messageBuilder.append(context.getString(R.string.meetwaarden_screen_natrium));
                if (meetwaarde.sodium == -1) {
                    messageBuilder.append(": 0.00");
                } else {
                    messageBuilder.append(": ");
                    messageBuilder.append(meetwaarde.sodium);
                }
                messageBuilder.append(" ");
                messageBuilder.append(context.getString(R.string.overzicht_med_dos_screen_mmol_liter));
                messageBuilder.append("\n");
                // INR is the only value in this group printed without a unit label.
                messageBuilder.append(context.getString(R.string.meetwaarden_screen_inr));
                if (meetwaarde.inr == -1) {
                    messageBuilder.append(": 0.00");
                } else {
                    messageBuilder.append(": ");
                    messageBuilder.append(meetwaarde.inr);
                }
                messageBuilder.append("\n");
                messageBuilder.append(context.getString(R.string.meetwaarden_screen_kreatinine));
                if (meetwaarde.creatinine == -1) {
                    messageBuilder.append(": 0.00");
                } else {
                    messageBuilder.append(": ");
                    messageBuilder.append(meetwaarde.creatinine);
                }
                messageBuilder.append(" ");
                messageBuilder.append(context.getString(R.string.overzicht_med_dos_screen_micromol_liter));
                messageBuilder.append("\n");
                messageBuilder.append(context.getString(R.string.meetwaarden_screen_glucose_nuchter));
                if (meetwaarde.glucoseFasting == -1) {
                    messageBuilder.append(": 0.00");
                } else {
                    messageBuilder.append(": ");
                    messageBuilder.append(meetwaarde.glucoseFasting);
                }
                messageBuilder.append(" ");
                messageBuilder.append(context.getString(R.string.overzicht_med_dos_screen_mmol_liter));
                messageBuilder.append("\n");
                messageBuilder.append(context.getString(R.string.meetwaarden_screen_hba1c));
                if (meetwaarde.hba1c == -1) {
                    messageBuilder.append(": 0.00");
                } else {
                    messageBuilder.append(": ");
                    messageBuilder.append(meetwaarde.hba1c);
                }
                messageBuilder.append(" ");
                messageBuilder.append(context.getString(R.string.overzicht_med_dos_screen_mmol_mol));
                messageBuilder.append("\n\n");
                messageBuilder.append(context.getString(R.string.meetwaarden_screen_bloeddruk));
                messageBuilder.append("\n");
                messageBuilder.append(context.getString(R.string.meetwaarden_screen_bovendruk));
                // From blood pressure on, a value of -1 prints nothing after ": ", unlike the
                // "0.00" above, and the unit label still follows. Example: upperPressure -1 gives
                // the label, ": ", a space and the mm Hg label.
                if (meetwaarde.upperPressure == -1) {
                    messageBuilder.append(": ");
                } else {
                    messageBuilder.append(": ");
                    messageBuilder.append(meetwaarde.upperPressure);
                }
                messageBuilder.append(" ");
                messageBuilder.append(context.getString(R.string.overzicht_med_dos_screen_mm_hg));
                messageBuilder.append("\n");
                messageBuilder.append(context.getString(R.string.meetwaarden_screen_onderdruk));
                if (meetwaarde.lowerPressure == -1) {
                    messageBuilder.append(": ");
                } else {
                    messageBuilder.append(": ");
                    messageBuilder.append(meetwaarde.lowerPressure);
                }
                messageBuilder.append(" ");
                messageBuilder.append(context.getString(R.string.overzicht_med_dos_screen_mm_hg));
                messageBuilder.append("\n\n");
                messageBuilder.append(context.getString(R.string.meetwaarden_screen_totaal_cholesterol));
                if (meetwaarde.totalCholesterol == -1) {
                    messageBuilder.append(": ");
                } else {
                    messageBuilder.append(": ");
                    messageBuilder.append(meetwaarde.totalCholesterol);
                }
                messageBuilder.append(" ");
                messageBuilder.append(context.getString(R.string.overzicht_med_dos_screen_mmol_liter));
                messageBuilder.append("\n");
                messageBuilder.append(context.getString(R.string.meetwaarden_screen_hdl));
                if (meetwaarde.hdl == -1) {
                    messageBuilder.append(": ");
                } else {
                    messageBuilder.append(": ");
                    messageBuilder.append(meetwaarde.hdl);
                }
                messageBuilder.append(" ");
                messageBuilder.append(context.getString(R.string.overzicht_med_dos_screen_mmol_liter));
                messageBuilder.append("\n");
                messageBuilder.append(context.getString(R.string.meetwaarden_screen_ldl));
                if (meetwaarde.ldl == -1) {
                    messageBuilder.append(": ");
                } else {
                    messageBuilder.append(": ");
                    messageBuilder.append(meetwaarde.ldl);
                }
                messageBuilder.append(" ");
                messageBuilder.append(context.getString(R.string.overzicht_med_dos_screen_mmol_liter));
                messageBuilder.append("\n");
                messageBuilder.append(context.getString(R.string.meetwaarden_screen_cholesterol_hdl));
                if (meetwaarde.cholesterolHdl == -1) {
                    messageBuilder.append(": ");
                } else {
                    messageBuilder.append(": ");
                    messageBuilder.append(meetwaarde.cholesterolHdl);
                }
                messageBuilder.append(" ");
                messageBuilder.append(context.getString(R.string.overzicht_med_dos_screen_mmol_liter));
                messageBuilder.append("\n");
                // Levels are fetched per measurement by its id; each prints its label and level in
                // mg/l, with -1 shown as "0.00", and one extra blank line follows only when at
                // least one level exists.
                ArrayList<BloedPlasmaStruct> bloeds = medicationStorage.getBloodPlasma(meetwaarde.id);
                if (bloeds.size() > 0) {
                    for (int ii = 0; ii < bloeds.size(); ii++) {
                        BloedPlasmaStruct bloedPlasma = bloeds.get(ii);
                        messageBuilder.append(context.getString(R.string.overzicht_med_dos_screen_bloed_of_plasmaspiegel));
                        messageBuilder.append(" ");
                        messageBuilder.append(bloedPlasma.label);
                        if (bloedPlasma.level == -1) {
                            messageBuilder.append(" 0.00");
                        } else {
                            messageBuilder.append(" ");
                            messageBuilder.append(bloedPlasma.level);
                        }
                        messageBuilder.append(" ");
                        messageBuilder.append(context.getString(R.string.overzicht_med_dos_screen_mg_l));
                        messageBuilder.append("\n");
                    }
                    messageBuilder.append("\n");
                }

            }
        }
        messageBuilder.append("\n");
        return messageBuilder.toString();
    }

    /**
     * Fetch a list of pharmacy records.
     *
     * @return empty list of pharmacies on internet fetch error
     */
    public static ArrayList<ApotheekDoctorStruct> fetchPharmacyRecords() {
        return downloadRecords("http://www.pillbox.example/export/exportapotheek.csv");
    }

    /**
     * Downloads text from the given URL and splits it into records. Any exception while opening,
     * reading or parsing is printed and swallowed, so the caller gets whatever was collected,
     * which is an empty list when the download fails before parsing. The reader is closed in both
     * the inner and the outer finally block; closing an already closed BufferedReader has no
     * effect.
     */
    public static ArrayList<ApotheekDoctorStruct> downloadRecords(String locationString) {
        ArrayList<ApotheekDoctorStruct> ret = new ArrayList<ApotheekDoctorStruct>();
        BufferedReader in = null;
        try {
            URL url = new URL(locationString);
            HttpURLConnection urlCon = (HttpURLConnection) url.openConnection();
            urlCon.setDoInput(true);
            urlCon.setDoOutput(true);
            // Waits at most 10 seconds between reads; no connect timeout is set here, so opening
            // the connection uses the platform default.
            urlCon.setReadTimeout(10000);
            in = new BufferedReader(new InputStreamReader(urlCon.getInputStream()));
            String inputLine;
            // readLine drops line terminators, so all lines are joined with nothing between them;
            // record boundaries therefore come only from '|' characters, never from newlines.
            StringBuilder verzameling = new StringBuilder();
            try {
                while ((inputLine = in.readLine()) != null) verzameling.append(inputLine);
            } finally {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Records are separated by '|', fields by ';'
            if (verzameling.length() > 0) {
                // Scans for '|' and passes each text between separators, with a ';' added, to
                // parseApotheekDoctorRecord; the added ';' closes the last field so the parser
                // stores it. Example: content starting "1;2;Name;Street|" yields a first record
                // parsed from "1;2;Name;Street;".
                String hele = verzameling.toString();
                int start = 0;
                for (int i = 0; i < hele.length(); i += 1) {
                    if (hele.charAt(i) == '|') {
                        String wrapped = hele.substring(start, i) + ";";
                        ret.add(parseApotheekDoctorRecord(wrapped));
                        start = i + 1;
                        i += 1;
                    }
                }
                // Append end of content
                if (start < hele.length()) {
                    // Text after the last '|' becomes the final record; when the content ends with
                    // '|', start is already at or past the length and no empty record is added.
                    String wrapped = hele.substring(start, hele.length()) + ";";
                    ret.add(parseApotheekDoctorRecord(wrapped));
                }
            }
        } catch (Exception se) {
            se.printStackTrace();
        } finally {
            try {
                if (in != null) in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Writes each medicament in list order: its name, its frequency, one line per intake time and
     * amount from the database, then its stock and a blank line; the whole section ends with one
     * more newline. The caller writes the section header before calling.
     */
    private static void appendMedicationSection(Activity context, StringBuilder messageBuilder, MedicationDatabase medicationStorage, ArrayList<MedicamentStruct> medicaments) {
        for (int i = 0; i < medicaments.size(); i++) {
            MedicamentStruct medicament = medicaments.get(i);
            messageBuilder.append(medicament.name);
            messageBuilder.append(":\n");
            messageBuilder.append(context.getString(R.string.overzicht_med_dos_screen_periode));
            messageBuilder.append(" ");
            messageBuilder.append(medicament.frequency);
            messageBuilder.append("\n");
            ArrayList<QuantityAndTimeStruct> quantityAndTimes = medicationStorage.getQuantitiesAndTimes(medicament.id);
            for (int ii = 0; ii < quantityAndTimes.size(); ii++) {
                QuantityAndTimeStruct qat = quantityAndTimes.get(ii);
                messageBuilder.append(context.getString(R.string.overzicht_med_dos_screen_inname_om));
                messageBuilder.append(" ");
                messageBuilder.append(qat.hour);
                messageBuilder.append(":");
                // Only the minute is zero-padded, so hour 8 minute 5 prints as 8:05 and hour 14
                // minute 30 as 14:30.
                if (qat.minute < 10) {
                    messageBuilder.append("0");
                }
                messageBuilder.append(qat.minute);
                messageBuilder.append(" ");
                messageBuilder.append(context.getString(R.string.overzicht_med_dos_screen_met));
                messageBuilder.append(" ");
                // number and part are numeric, since isOnLowStock2 adds both to a float, so this
                // prints their sum rather than the two values side by side.
                messageBuilder.append(qat.number + qat.part);
                messageBuilder.append(" ");
                messageBuilder.append(context.getString(R.string.overzicht_med_dos_screen_eenheden));
                messageBuilder.append("\n");
            }
            messageBuilder.append(context.getString(R.string.overzicht_med_dos_screen_voorraad));
            messageBuilder.append(" ");
            messageBuilder.append(medicament.stock);
            messageBuilder.append("\n\n");
        }
        messageBuilder.append("\n");
    }

    /**
     * Cancels any pending order-check alarm, then either starts OrderCheckerService at once or
     * sets a wake-up alarm at the given wall-clock time in epoch milliseconds. Any time below 5000
     * counts as now, so passing 0 runs the check immediately instead of setting an alarm.
     */
    public static void scheduleOrderCheck(Context context, long time) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent alarmServiceIntent = new Intent(context, OrderCheckerService.class);
        // The same service intent and request code 0 give a PendingIntent that matches the one
        // from an earlier call, so cancel() removes the alarm that call set; FLAG_CANCEL_CURRENT
        // also replaces any existing PendingIntent of that kind.
        PendingIntent pendingAlarmServiceIntent = PendingIntent.getService(context, 0, alarmServiceIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        // Always cancel
        alarmManager.cancel(pendingAlarmServiceIntent);
        Log.d(GartaLixHelper.class.getName(), "scheduleOrderCheckAlarm() - runAtAlarm = " + time);
        if (time < 5000) {
            context.startService(alarmServiceIntent);
        } else {
            // RTC_WAKEUP reads time as wall-clock milliseconds and wakes the device when the alarm
            // fires.
            alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingAlarmServiceIntent);
        }
    }

    /**
     * Cancels the alert alarm and, when alert is non-null, sets a new one for the alert's hour and
     * minute on the day given by currentDay. PendingIntent matching ignores extras, so the cancel
     * removes the previous alarm set here whatever alert id it carried, leaving at most one such
     * alarm pending. With a null alert nothing new is set and currentDay is not read.
     */
    private static void scheduleAlarm2(Context context, AlertStruct alert, long currentDay) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent alarmServiceIntent = new Intent(context, AlarmService.class);
        if (alert != null) {
            alarmServiceIntent.putExtra("ALERT_STRUCT_EXTRA", alert.id);
        }
        PendingIntent pendingAlarmServiceIntent = PendingIntent.getService(context, 0, alarmServiceIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        // Always cancel
        alarmManager.cancel(pendingAlarmServiceIntent);
        if (alert != null) {
            Calendar calendar = Calendar.getInstance();
            // The date comes from currentDay and the clock time from the alert, with seconds and
            // milliseconds zeroed. Example: currentDay anywhere on a given day with an alert at
            // 8:30 gives 08:30:00.000 on that day in the device time zone.
            calendar.setTimeInMillis(currentDay);
            calendar.set(Calendar.HOUR_OF_DAY, alert.hour);
            calendar.set(Calendar.MINUTE, alert.minute);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            // Set the alarm here.
            Log.d(GartaLixHelper.class.getName(), "!!!!!!! scheduleAlarm() Should be at " + alert.id + " AT " + calendar.getTime().toString());
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingAlarmServiceIntent);
        }
    }

    /**
     * Returns true when the full version is marked bought, or when the stored install timestamp is
     * not later than a fixed cutoff; otherwise false. When no install timestamp is stored, the
     * current time is used in its place and compared with the same cutoff.
     */
    public static boolean isFullVersionAccessible(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.gartalixPreferences", Context.MODE_PRIVATE);
        boolean isFullVersionPurchased = prefs.getBoolean("IS_FULL_VERSION_BOUGHT_PREFS_KEY", false);
        Log.d(GartaLixHelper.class.getName(), "isFullVersionPurchasedOrFreeUseGranted() :: IS_FULL_VERSION_BOUGHT_PREFS_KEY = " + isFullVersionPurchased);
        if (!isFullVersionPurchased) {
            long INSTALL_TIMESTAMP = prefs.getLong("INSTALL_TIMESTAMP_PREFS_changed_due_to_crazy_large_timestamp_in_log_from_tester", System.currentTimeMillis());
            Log.d(GartaLixHelper.class.getName(), "isFullVersionPurchasedOrFreeUseGranted() :: INSTALL_TIMESTAMP_PREFS = " + INSTALL_TIMESTAMP);
            Log.d(GartaLixHelper.class.getName(), "isFullVersionPurchasedOrFreeUseGranted() :: system time = " + System.currentTimeMillis());

            // Installs up to this moment keep free use of the full version
            long fakeMillis = 1374747570000L;

            // Only a timestamp strictly greater than the cutoff denies access; one equal to it
            // still returns true.
            if (INSTALL_TIMESTAMP>fakeMillis) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reports whether stock lasts no more than two weeks. Zero stock is low at once; otherwise the
     * amounts of all intake times are summed as usage per intake period, scaled to a week by the
     * medicament's frequency, doubled and compared with stock. An empty intake list gives zero
     * usage, so any positive stock is not low.
     */
    public static boolean isOnLowStock2(Context context, MedicamentStruct medicament, ArrayList<QuantityAndTimeStruct> quantityAndTimes) {
        boolean ret = false;
        if (medicament.stock == 0) {
            Log.d(GartaLixHelper.class.getName(), "isOnLowStock() medicament.stock == 0");
            ret = true;
        } else {
            float totalQatsMedicineUsage = 0f;
            for (int i = 0; i < quantityAndTimes.size(); i++) {
                QuantityAndTimeStruct qat = quantityAndTimes.get(i);
                totalQatsMedicineUsage = totalQatsMedicineUsage + qat.number + qat.part;
            }
            Log.d(GartaLixHelper.class.getName(), "isOnLowStock() totalQatsMedicineUsage == " + totalQatsMedicineUsage);
            // Scale the usage of one intake period to the usage of a week
            String[] frequencies = context.getResources().getStringArray(R.array.frequentie);
            float totalMedicineInAWeek = 0;
            if (frequencies[0].equalsIgnoreCase(medicament.frequency)) {
                totalMedicineInAWeek = totalQatsMedicineUsage * 7;
            } else if (frequencies[1].equalsIgnoreCase(medicament.frequency)) {
                totalMedicineInAWeek = totalQatsMedicineUsage * 3.5f;
            } else if (frequencies[2].equalsIgnoreCase(medicament.frequency)) {
                totalMedicineInAWeek = totalQatsMedicineUsage * (7f / 3f);
            } else if (frequencies[3].equalsIgnoreCase(medicament.frequency)) {
                totalMedicineInAWeek = totalQatsMedicineUsage * (7f / 4f);
            } else if (frequencies[4].equalsIgnoreCase(medicament.frequency)) {
                totalMedicineInAWeek = totalQatsMedicineUsage;
            } else if (frequencies[5].equalsIgnoreCase(medicament.frequency)) {
                totalMedicineInAWeek = totalQatsMedicineUsage / 2f;
            } else if (frequencies[6].equalsIgnoreCase(medicament.frequency)) {
                totalMedicineInAWeek = totalQatsMedicineUsage / 4f;
            } else if (frequencies[7].equalsIgnoreCase(medicament.frequency)) {
                totalMedicineInAWeek = totalQatsMedicineUsage / 12f;
            }
            Log.d(GartaLixHelper.class.getName(), "isOnLowStock() totalMedicineInAWeek == " + totalMedicineInAWeek);
            float inTwoWeeks = totalMedicineInAWeek * 2;
            Log.d(GartaLixHelper.class.getName(), "isOnLowStock() inTwoWeeks == " + inTwoWeeks);
            // Worked example: intake amounts totalling 2.5 with frequency entry 0 give 17.5 a week
            // and 35 for two weeks, so a stock of 30 is low and a stock of 40 is not.
            ret = medicament.stock <= inTwoWeeks;
            Log.d(GartaLixHelper.class.getName(), "isOnLowStock() ret == " + ret);
        }
        return ret;
    }

    /**
     * Splits one record on ';' and numbers the fields from 1: fields 1 and 2 and any past 8 are
     * ignored, field 3 is the name, fields 4 to 6 are joined with single spaces into the address,
     * 7 is the city and 8 the phone. A field is stored only when a ';' ends it, which is why
     * callers append one. Example: "x;y;Name;Street;12;1234AB;Town;0123;" gives address "Street 12
     * 1234AB". Fields absent from a short record keep whatever a new ApotheekDoctorStruct holds.
     */
    private static ApotheekDoctorStruct parseApotheekDoctorRecord(String wrappedString) {
        ApotheekDoctorStruct ret = new ApotheekDoctorStruct();
        int fieldCount = 1;
        int start = 0;
        for (int i = 0; i < wrappedString.length(); i++) {
            if (wrappedString.charAt(i) == ';') {
                if (fieldCount == 3) {
                    ret.name = wrappedString.substring(start, i);
                } else if (fieldCount == 4) {
                    ret.address = wrappedString.substring(start, i);
                } else if (fieldCount == 5) {
                    ret.address = ret.address + " " + wrappedString.substring(start, i);
                } else if (fieldCount == 6) {
                    ret.address = ret.address + " " + wrappedString.substring(start, i);
                } else if (fieldCount == 7) {
                    ret.city = wrappedString.substring(start, i);
                } else if (fieldCount == 8) {
                    ret.phone = wrappedString.substring(start, i);
                }
                fieldCount++;
                start = i + 1;
            }
        }
        return ret;
    }

    /**
     * Fetch a list of doctor records.
     *
     * @return empty list of doctor records on internet fetch error
     */
    public static ArrayList<ApotheekDoctorStruct> fetchDoctorRecords() {
        // Doctor records use the same format and parser as pharmacy records, so fields 3 to 8 fill
        // name, address, city and phone in the same way.
        return downloadRecords("http://www.pillbox.example/export/exporthuisarts.csv");
    }

    /**
     * Sets the next order check three hours from now, 10,800,000 ms, replacing any pending one
     * through scheduleOrderCheck; the resulting time is far above its 5000 threshold, so an alarm
     * is set rather than the service being started at once.
     */
    public static void scheduleSnoozeAlarm(Context context) {
        long now = System.currentTimeMillis();
        long snoozeTime = 3 * 60 * 60 * 1000; //  Drie uur in ms
        long nextCheckTime = now + snoozeTime;
        scheduleOrderCheck(context, nextCheckTime);
    }

    /**
     * Asks the database for the next alert day and schedules the first entry for that day's date;
     * the entries list must be non-empty and its first item must be an AlertStruct. When no alert
     * day is found, the pending alert alarm is only cancelled.
     */
    public static void scheduleNextAlert(Context applicationContext) {
        MedicationDatabase storage = GartaLixApplication.getStorage(applicationContext);
        DayStruct dayStruct = storage.getNextAlert2();

        if (dayStruct != null) {

            AlertStruct as = (AlertStruct) dayStruct.entries.get(0);
            scheduleAlarm2(applicationContext, as, dayStruct.date);
        } else {
            // null deactivates alarm
            scheduleAlarm2(applicationContext, null, -1);
        }
    }
}
