/*
 * Runs one scheduled recording of a channel on its own thread: a one-off programme on a fixed
 * date, a weekly programme on a set of days, or a programme wrapped around a recording already
 * running. Each constructor fixes momentDep and momentFin and then starts the thread, whose run
 * either acts at once or schedules a java.util.Timer task. A LANCER task calls lancerEnr, which
 * opens a recording through instance.listeEnr and schedules FINIR. FINIR calls finirEnr, which
 * stops the recording and, for a weekly programme, moves on to the next chosen day and schedules
 * LANCER again. repTexte and progDeTexte write and read the programme as tagged text, naming the
 * channel by its address.
 */
package draraTix;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import torreVo.Chaine;

class Programmation extends Thread {
	private DraraTix instance;
	public String nom;
	/**
	 * Index into instance.listeChaines; the text form stores the channel address instead, and
	 * progDeTexte maps it back to an index.
	 */
	public int indChaine;
	/**
	 * enCours is true while a recording is open; fini is set once a one-off programme has nothing
	 * left to schedule.
	 */
	public boolean enCours = false, fini = false;
	public int heureDep, minuteDep, heureFin, minuteFin;
	/**
	 * Used by one-off programmes; mois goes straight into Calendar.set, so it is 0-based (0 =
	 * January).
	 */
	public int jour, mois, annee;
	/**
	 * Calendar.DAY_OF_WEEK values (SUNDAY = 1 to SATURDAY = 7) for weekly programmes; left null
	 * for one-off ones.
	 */
	public Vector<Integer> jours;
	public boolean estPonctuel;

	Calendar momentDep, momentFin;

	EnrEnCours enr = null;
	/**
	 * Current timer; null until run or lancerEnr creates one, and replaced for each scheduled
	 * step.
	 */
	Timer chrono;

	public Programmation(DraraTix inst, String nom, int indChaine, int jour, int mois, int annee,
			int heureDep, int minuteDep, int heureFin, int minuteFin) {
		System.out.println("creationponct");
		instance = inst;
		estPonctuel = true;
		this.nom = nom;
		this.indChaine = indChaine;
		this.jour = jour;
		this.mois = mois;
		this.annee = annee;
		this.heureDep = heureDep;
		this.minuteDep = minuteDep;
		this.heureFin = heureFin;
		this.minuteFin = minuteFin;
		momentDep = Calendar.getInstance();
		momentFin = Calendar.getInstance();
		momentDep.set(annee, mois, jour, heureDep, minuteDep, 0);
		momentFin.set(annee, mois, jour, heureFin, minuteFin, 0);
		// An end earlier than the start, e.g. 23:00 to 01:00, is moved to 01:00 the next day.
		checkMomentFin();
		// The thread starts in the constructor, so every field that run reads must be set before
		// this call.
		start();
	}

	public Programmation(DraraTix inst, String nom, int indChaine, Vector<Integer> jours,
			int heureDep, int minuteDep, int heureFin, int minuteFin) {
		System.out.println("creationrep");
		instance = inst;
		estPonctuel = false;
		this.nom = nom;
		this.indChaine = indChaine;
		this.jours = jours;
		this.heureDep = heureDep;
		this.minuteDep = minuteDep;
		this.heureFin = heureFin;
		this.minuteFin = minuteFin;
		// Passing true lets today's slot count while its end is still ahead, so a programme
		// created mid-slot starts recording at once through run.
		preparerProgRep(true);
		start();
	}

	public Programmation(DraraTix inst, String nom, EnrEnCours enr, int heureFin, int minuteFin) {
		System.out.println("creationenr");
		instance = inst;
		this.enr = enr;
		enr.setProgParent(this);
		estPonctuel = true;
		this.nom = nom;
		indChaine = enr.indChaine;
		momentDep = Calendar.getInstance();
		momentDep.setTime(enr.momentDep);
		momentFin = Calendar.getInstance();
		// The end gets today's date with the given time; checkMomentFin then moves it a day past
		// the start or, if it has already passed, to now plus 5 s.
		momentFin.set(Calendar.HOUR_OF_DAY, heureFin);
		momentFin.set(Calendar.MINUTE, minuteFin);
		momentFin.set(Calendar.SECOND, 0);
		checkMomentFin();
		// Makes run schedule FINIR for the recording that is already running instead of starting a
		// new one.
		enCours = true;
		jour = momentDep.get(Calendar.DAY_OF_MONTH);
		mois = momentDep.get(Calendar.MONTH);
		annee = momentDep.get(Calendar.YEAR);
		heureDep = momentDep.get(Calendar.HOUR_OF_DAY);
		minuteDep = momentDep.get(Calendar.MINUTE);
		this.heureFin = momentFin.get(Calendar.HOUR_OF_DAY);
		this.minuteFin = momentFin.get(Calendar.MINUTE);
		start();
		instance.listeEnr.majListeEnrEnCours();
	}

	public String repTexte() {
		String chaine = "";
		chaine += "<programmation>";
		// Only < and > are escaped, which matches the [^<>]* groups that progDeTexte reads back and
		// decodes.
		chaine += "\n\t<nom>" + nom.replaceAll("<", "&lt;").replaceAll(">", "&gt;") + "</nom>";
		chaine += "\n\t<adresseChaine>"
				+ instance.listeChaines.getChaine(indChaine).getAdresseChaine().replaceAll("<",
						"&lt;").replaceAll(">", "&gt;") + "</adresseChaine>";
		// Minutes are not zero-padded, e.g. 9:5; the [0-9]{1,2} groups in progDeTexte accept that.
		chaine += "\n\t<heureDep>" + heureDep + ":" + minuteDep + "</heureDep>";
		chaine += "\n\t<heureFin>" + heureFin + ":" + minuteFin + "</heureFin>";
		if(!estPonctuel)
			for(int k = 0; k < jours.size(); k++) {
				chaine += "\n\t<jour>";
				switch(jours.elementAt(k)) {
				case Calendar.SUNDAY:
					chaine += "dimanche";
					break;
				case Calendar.MONDAY:
					chaine += "lundi";
					break;
				case Calendar.TUESDAY:
					chaine += "mardi";
					break;
				case Calendar.WEDNESDAY:
					chaine += "mercredi";
					break;
				case Calendar.THURSDAY:
					chaine += "jeudi";
					break;
				case Calendar.FRIDAY:
					chaine += "vendredi";
					break;
				case Calendar.SATURDAY:
					chaine += "samedi";
					break;
				}
				chaine += "</jour>";
			}
		else chaine += "\n\t<date>" + jour + "/" + mois + "/" + annee + "</date>";
		chaine += "\n</programmation>";
		return chaine;
	}

	/**
	 * Reads only the first programmation block and returns null when a required tag is missing,
	 * the channel address matches no channel, or a weekly programme names no known day. A non-null
	 * result has already started its thread.
	 */
	static Programmation progDeTexte(DraraTix instance, String chaine) {
		Pattern masqueProg = Pattern.compile("<programmation>(.*?)</programmation>", Pattern.DOTALL);
		Matcher trouveurProg = masqueProg.matcher(chaine);
		if(!trouveurProg.find()) return null;
		String strProg = trouveurProg.group(1);
		// The leading \s* trims spaces, but the greedy group keeps any trailing spaces, because
		// the closing \s* can match nothing.
		Pattern masqueNom = Pattern.compile("<nom>\\s*([^<>]*)\\s*</nom>");
		Matcher trouveurNom = masqueNom.matcher(strProg);
		if(!trouveurNom.find()) return null;
		String nomO = trouveurNom.group(1).replaceAll("&lt;", "<").replaceAll("&gt;", ">");
		Pattern masqueChaine = Pattern.compile("<adresseChaine>\\s*([^<>]*)\\s*</adresseChaine>");
		Matcher trouveurChaine = masqueChaine.matcher(strProg);
		if(!trouveurChaine.find()) return null;
		String addrChaineO = trouveurChaine.group(1).replaceAll("&lt;", "<").replaceAll("&gt;", ">");
		int indChaineO = -1;
		// The loop stops at the first channel with an equal address.
		for(int k = 0; k < instance.listeChaines.nbrChaines() && indChaineO == -1; k++) {
			Chaine chaineT = instance.listeChaines.getChaine(k);
			if(chaineT.getAdresseChaine().equals(addrChaineO))
				indChaineO = k;
		}
		if(indChaineO == -1) return null;
		Pattern masqueHeureDep = Pattern
				.compile("<heureDep>\\s*([0-9]{1,2}):([0-9]{1,2})\\s*</heureDep>");
		Matcher trouveurHeureDep = masqueHeureDep.matcher(strProg);
		if(!trouveurHeureDep.find()) return null;
		int heureDepO = Integer.parseInt(trouveurHeureDep.group(1));
		int minuteDepO = Integer.parseInt(trouveurHeureDep.group(2));
		Pattern masqueHeureFin = Pattern
				.compile("<heureFin>\\s*([0-9]{1,2}):([0-9]{1,2})\\s*</heureFin>");
		Matcher trouveurHeureFin = masqueHeureFin.matcher(strProg);
		if(!trouveurHeureFin.find()) return null;
		int heureFinO = Integer.parseInt(trouveurHeureFin.group(1));
		int minuteFinO = Integer.parseInt(trouveurHeureFin.group(2));
		Pattern masqueDate = Pattern
				.compile("<date>\\s*([0-9]{1,2})/([0-9]{1,2})/([0-9]{4})\\s*</date>");
		Matcher trouveurDate = masqueDate.matcher(strProg);
		// A date tag makes the programme one-off; a date whose year is not four digits does not
		// match, so the day tags are read instead.
		if(trouveurDate.find()) {
			int jourO = Integer.parseInt(trouveurDate.group(1));
			int moisO = Integer.parseInt(trouveurDate.group(2));
			int anneeO = Integer.parseInt(trouveurDate.group(3));
			return new Programmation(instance, nomO, indChaineO, jourO, moisO, anneeO, heureDepO,
					minuteDepO, heureFinO, minuteFinO);
		} else {
			Pattern masqueJour = Pattern.compile("<jour>\\s*([^<>]*?)\\s*</jour>");
			Matcher trouveurJour = masqueJour.matcher(strProg);
			Vector<Integer> joursO = new Vector<Integer>();
			while(trouveurJour.find()) {
				String repJour = trouveurJour.group(1);
				// Unknown day names are skipped, and a repeated day is added twice.
				if(repJour.equals("lundi")) joursO.add(new Integer(Calendar.MONDAY));
				else if(repJour.equals("mardi")) joursO.add(new Integer(Calendar.TUESDAY));
				else if(repJour.equals("mercredi")) joursO.add(new Integer(Calendar.WEDNESDAY));
				else if(repJour.equals("jeudi")) joursO.add(new Integer(Calendar.THURSDAY));
				else if(repJour.equals("vendredi")) joursO.add(new Integer(Calendar.FRIDAY));
				else if(repJour.equals("samedi")) joursO.add(new Integer(Calendar.SATURDAY));
				else if(repJour.equals("dimanche")) joursO.add(new Integer(Calendar.SUNDAY));
			}
			if(joursO.size() == 0) return null;
			return new Programmation(instance, nomO, indChaineO, joursO, heureDepO, minuteDepO,
					heureFinO, minuteFinO);
		}
	}

	// Place momentDep et momentFin sur le prochain jour programmé
	void preparerProgRep(boolean accepterEnrDejaCommence) {
		// Both calendars start from the current date and time; only hour, minute and second are
		// replaced.
		momentDep = Calendar.getInstance();
		momentFin = Calendar.getInstance();
		momentDep.set(Calendar.HOUR_OF_DAY, heureDep);
		momentDep.set(Calendar.MINUTE, minuteDep);
		momentDep.set(Calendar.SECOND, 0);
		momentFin.set(Calendar.HOUR_OF_DAY, heureFin);
		momentFin.set(Calendar.MINUTE, minuteFin);
		momentFin.set(Calendar.SECOND, 0);
		// Une plage qui passe minuit finit le lendemain : elle n'est pas finie si elle a commencé
		// aujourd'hui
		if(momentFin.before(momentDep)) momentFin.add(Calendar.DAY_OF_MONTH, 1);
		boolean aujourdhuiOk;
		// With false, today qualifies only if its start is still ahead, so the slot that has just
		// ended is not chosen again.
		if(accepterEnrDejaCommence) aujourdhuiOk = momentFin.after(Calendar.getInstance());
		else aujourdhuiOk = momentDep.after(Calendar.getInstance());
		int jourAct = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		// 10 is above any possible offset (0 to 7), so the first listed day always replaces it.
		int minJoursAj = 10;
		for(int k = 0; k < jours.size(); k++) {
			// Today Friday (6) with days Monday (2) and Friday (6): Monday gives -4 + 7 = 3,
			// Friday gives 0 if today qualifies or else 7, so the shift is 0 or 3 days.
			int joursAj = jours.elementAt(k) - jourAct;
			if(joursAj < 0 || (joursAj == 0 && !aujourdhuiOk)) joursAj += 7;
			if(joursAj < minJoursAj) minJoursAj = joursAj;
		}
		Date dtDep = momentDep.getTime();
		// The shift is added in milliseconds; 7 days is 604,800,000, which fits in an int.
		dtDep.setTime(dtDep.getTime() + minJoursAj * 24 * 60 * 60 * 1000);
		momentDep.setTime(dtDep);
		Date dtFin = momentFin.getTime();
		dtFin.setTime(dtFin.getTime() + minJoursAj * 24 * 60 * 60 * 1000);
		momentFin.setTime(dtFin);
		checkMomentFin();
	}

	void lancerEnr() {
		// A start found past due whose end has also passed records nothing and only moves on to
		// the next occurrence.
		if(momentFin.after(Calendar.getInstance())) {
			String nomChaine = instance.listeChaines.getChaine(indChaine).getNomChaine();
			Calendar maintenant = Calendar.getInstance();
			// File prefix is the channel name reduced to lowercase letters and digits, then day,
			// month (1-based here), year, hour and minute; a channel "Ma Chaîne 2" gives
			// "machane2-" followed by those fields.
			String prefFichier = nomChaine.replaceAll("[^a-zA-Z0-9]+", "").toLowerCase()
					+ "-"
					+ DraraTix.nbrDbl(maintenant.get(Calendar.DAY_OF_MONTH))
					+ "-"
					+ DraraTix.nbrDbl(maintenant.get(Calendar.MONTH) + 1)
					+ "-"
					+ maintenant.get(Calendar.YEAR)
					+ "-"
					+ DraraTix.nbrDbl(maintenant.get(Calendar.HOUR_OF_DAY))
					+ "h"
					+ DraraTix.nbrDbl(maintenant.get(Calendar.MINUTE)) + "-";
			enr = instance.listeEnr
					.ajouterEnr(indChaine, prefFichier + nom	+ instance.config
							.getValeur("extVideo"));
			enr.setProgParent(this);
			enCours = true;
			if(chrono != null) chrono.cancel();
			chrono = new Timer();
			// The Timer of the previous step is cancelled and a fresh one is made for each
			// scheduled step. finirEnr and supprimer cancel the current one.
			chrono.schedule(new TacheTimer(TacheTimer.FINIR), momentFin.getTime());
		} else rafraichirFinEnregistrement();
		// The programme list is refreshed whether or not a recording was opened.
		instance.listeProg.majListeProg();
	}

	void rafraichirFinEnregistrement() {
		// A one-off programme only marks itself finished; a weekly one schedules its next start
		// strictly after now.
		if(estPonctuel) fini = true;
		else {
			preparerProgRep(false);
			if(chrono != null) chrono.cancel();
			chrono = new Timer();
			chrono.schedule(new TacheTimer(TacheTimer.LANCER), momentDep.getTime());
		}
	}

	void finirEnr() {
		// Needs chrono and enr already set, which holds after lancerEnr or the third constructor.
		chrono.cancel();
		enCours = false;
		enr.arreter();
		rafraichirFinEnregistrement();
		instance.listeProg.majListeProg();
	}

	public void arreterEnrEnCours() {
		finirEnr();
	}

	/**
	 * An ongoing recording is stopped first, then the timer is cancelled so no later task runs.
	 */
	public void supprimer() {
		if(enCours) arreterEnrEnCours();
		chrono.cancel();
	}

	public void run() {
		// Decided once when the thread starts; tasks then run on the Timer's own thread, so this
		// thread ends right after scheduling.
		if(!enCours) {
			if(momentDep.before(Calendar.getInstance())) lancerEnr();
			else {
				chrono = new Timer();
				chrono.schedule(new TacheTimer(TacheTimer.LANCER), momentDep.getTime());
			}
		} else {
			// Only the constructor that wraps an existing recording reaches this branch.
			if(momentFin.before(Calendar.getInstance())) finirEnr();
			else {
				chrono = new Timer();
				chrono.schedule(new TacheTimer(TacheTimer.FINIR), momentFin.getTime());
			}
		}
	}

	// Une fin avant le début passe au lendemain ; la fin déjà passée d'un enregistrement en cours est
	// repoussée de 5 s
	private void checkMomentFin() {
		if(momentFin.before(momentDep)) {
			Date tmpFin = momentFin.getTime();
			tmpFin.setTime(tmpFin.getTime() + 24 * 3600 * 1000);
			momentFin.setTime(tmpFin);
		}
		// For a recording already running, an end already in the past becomes now plus 5 s, so the
		// FINIR task is scheduled in the future and the recording stops almost at once. A programme
		// not yet started keeps its end, and lancerEnr then records nothing.
		if(enr != null && momentFin.before(Calendar.getInstance())) {
			Date tmpFin = Calendar.getInstance().getTime();
			tmpFin.setTime(tmpFin.getTime() + 5000);
			momentFin.setTime(tmpFin);
		}
	}

	/**
	 * Each task runs on the Timer's thread; tache chooses between starting and finishing.
	 */
	class TacheTimer extends TimerTask {
		int tache;
		static final int LANCER = 0, FINIR = 1;

		public TacheTimer(int tache) {
			this.tache = tache;
		}

		public void run() {
			if(tache == LANCER) {
				lancerEnr();
				// The notice is shown after lancerEnr returns, on the Timer's thread.
				instance.barreTaches.message("Début d'enregistrement",
						"Un enregistrement programmé vient de débuter.", false);
			} else if(tache == FINIR) {
				finirEnr();
				instance.barreTaches.message("Fin d'enregistrement",
						"Un enregistrement programmé vient de se terminer.", false);
			}
		}
	}
}
