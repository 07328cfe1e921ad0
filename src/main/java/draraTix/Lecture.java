package draraTix;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Lecture
// Lit une chaine ou un fichier avec VLC, une lecture a la fois
{
	private DraraTix instance;
	/**
	 * Null when nothing plays. The tests read it.
	 */
	Process processus;

	public Lecture(DraraTix inst)
	{
		instance=inst;
	}

	public void lancerChaine()
	// Lit la chaine selectionnee dans la fenetre principale
	{
		List<String> adresses=new ArrayList<String>();

		adresses.add(instance.listeChaines.getChaine(instance.fenPrin.chaineSelectionnee()).getAdresseChaine());
		lancer(adresses);
	}

	public void lancerFichier(Fichier fichier)
	// Lit un enregistrement, tous ses morceaux dans l'ordre
	{
		List<String> adresses=new ArrayList<String>();
		List<File> morceaux=fichier.getMorceaux();

		// Pieces go in reprise order, as getMorceaux keeps them.
		for (int i=0;i<morceaux.size();i++)
			adresses.add(morceaux.get(i).getPath());
		lancer(adresses);
	}

	public synchronized void arreter()
	{
		if (processus!=null)
		{
			processus.destroy();
			processus=null;
		}
	}

	private synchronized void lancer(List<String> adresses)
	{
		// Stops the previous VLC first, so there is one playback at a time. Only an explicit FALSE
		// mutes, and --no-audio goes before the addresses.
		arreter();
		// Sans son si l'option du son par defaut est desactivee
		if (Boolean.FALSE.equals(instance.config.getValeur("sonDefaut")))
			adresses.add(0,"--no-audio");
		processus=lancerVlc(instance,adresses);
	}

	static Process lancerVlc(DraraTix instance,List<String> arguments)
	// Lance VLC avec ces arguments ; sa sortie est jetee pour ne pas remplir de tube
	{
		List<String> commande=new ArrayList<String>();

		commande.add((String)instance.config.getValeur("chmVlc"));
		commande.addAll(arguments);
		try
		{
			// Stderr is merged into stdout, so both are discarded.
			return new ProcessBuilder(commande).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		}
		catch (IOException e)
		{
			System.out.println("Impossible de lancer VLC : "+e);
			// Null leaves processus null, as if nothing were playing.
			return null;
		}
	}
}
