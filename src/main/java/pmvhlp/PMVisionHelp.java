package pmvhlp;

/** Anchor of the program's help book: its topic file, Amberhlp.txt, lies beside this class. */
public class PMVisionHelp
{
}
